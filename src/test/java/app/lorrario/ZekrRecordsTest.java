/*
 * Tests personal and group zekr records stored through PersonalRecord and GroupRecord, read back
 * both singly by id and all together, plus TelralorParser turning a server JSON group list into
 * ZekrGroupItem objects. A record's open flag stays true until its count reaches its target, and
 * the single and full lookups must agree on it. The database helper is closed after each test.
 */
package app.lorrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import app.network.parser.TelralorParser;
import zekr.model.ZekrGroupItem;

/** Personal and group zekr records and the group list parse they start from. */
@RunWith(RobolectricTestRunner.class)
public class ZekrRecordsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void closeDb() {
        QuranDataDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void personalRecordIsOpenUntilItsTargetInBothLookups() {
        PersonalRecord.insert(context, "salavat", "d", 3, 2, true);
        PersonalRecord.insert(context, "free", "", 0, 7, false);
        // findAll lists the newest record first: index 0 is the record inserted with vibration
        // off, and index 1 is the first insert, updated below.
        ArrayList<PersonalRecord> all = PersonalRecord.findAll(context);
        PersonalRecord limited = all.get(1);
        assertTrue(limited.status);
        assertTrue(PersonalRecord.find(context, limited.id).status);
        assertTrue(all.get(0).status);
        assertFalse(all.get(0).vibration);

        // Setting the read count to 3 matches the 3 the first record was inserted with, which
        // closes it, and both find and findAll must report the change.
        PersonalRecord.updateNumRead(context, limited.id, 3);
        assertFalse(PersonalRecord.find(context, limited.id).status);
        assertFalse(PersonalRecord.findAll(context).get(1).status);
    }

    @Test
    public void groupClaimKeepsBothTitlesAndClosesAtItsCount() {
        GroupRecord.insert(context, "zekr", "group", 5);
        GroupRecord record = GroupRecord.findAll(context).get(0);
        assertEquals("group", GroupRecord.find(context, record.id).groupTitle);
        // done is true for a fresh claim and turns false once the read count reaches the 5 the
        // claim was inserted with.
        assertTrue(record.done);
        GroupRecord.updateReadCount(context, record.id, 5);
        assertFalse(GroupRecord.find(context, record.id).done);
        assertFalse(GroupRecord.findAll(context).get(0).done);
    }

    @Test
    public void groupListIsParsedAndFullGroupsAreClosed() throws Exception {
        JSONObject dobj = new JSONObject("{\"khatmzekr\":[{\"id\":4,\"title\":\"t\",\"category\":\"c\",\"total\":10,\"done\":4,"
                + "\"subscribers\":2,\"dateEnd\":\"1403-01-02\"},{\"id\":5,\"total\":3,\"done\":3}]}");
        ArrayList<ZekrGroupItem> items = new TelralorParser(context).parseTelralorList(dobj);
        assertEquals(2, items.size());
        assertEquals("c", items.get(0).category);
        assertTrue(items.get(0).canSubscribe);
        assertFalse(items.get(1).canSubscribe);
        // An empty group array gives null, not an empty list.
        assertEquals(null, new TelralorParser(context).parseTelralorList(new JSONObject("{\"khatmzekr\":[]}")));
    }
}
