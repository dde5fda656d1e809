/*
 * Checks that one mobile number is accepted in Persian digits, with a +98 prefix or without its
 * leading zero, that NumberUtils and StringUtils give the 11-digit 09 form, and that short or
 * empty text is rejected.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void acceptsIranianMobileNumbersInAnyDigitsAndPrefix() {
        assertEquals("09123456789", NumberUtils.normalizeDigits("۰۹۱۲۳۴۵۶۷۸۹"));
        assertTrue(ValidationUtils.isValidPhone("۰۹۱۲۳۴۵۶۷۸۹"));
        assertTrue(ValidationUtils.isValidPhone("+989123456789"));
        assertTrue(ValidationUtils.isValidPhone("9123456789"));
        assertEquals("09123456789", StringUtils.normalizePhone("9123456789"));
        // This number has ten digits, one short of eleven, so it fails even though it starts with
        // 09.
        assertFalse(ValidationUtils.isValidPhone("0912345678"));
        assertFalse(ValidationUtils.isValidPhone(""));
    }
}
