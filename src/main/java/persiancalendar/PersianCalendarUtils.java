package persiancalendar;

/**
 * A helper class for calculating Jalaali-specific values
 */
public class PersianCalendarUtils {

    /**
     * Floor modulo: the result takes the sign of y. For example, floorMod(-1, 2820) = 2819.
     */
    public static long floorMod(double x, double y) {
        return (long) (x - y * Math.floor(x / y));
    }

    /**
     * This method also works with negative Jalaali years.
     */
    public static boolean isPersianLeapYear(int year) {
        /*
         * there are 2820 Persian years in a cycle
         */
        long cycledYear = floorMod(year - 474L, 2820);
        // Year 474 gives cycledYear 0, and (512*682) mod 2816 = 0, so it is a leap year.
        long fancy = floorMod((cycledYear + 474 + 38) * 682, 2816);
        return fancy < 682;
    }

}
