/*
 * Immutable note attached to one date, holding a title, a description and an importance flag.
 */
package app.calendar;

public class CalendarEntry {

    /**
     * Each constructor fills only one of these three date fields and leaves the other two null, so
     * callers find the entry's calendar by checking which getter returns non-null.
     */
    private CalendarUtils persianDate;
    private GregorianDate gregorianDate;
    private HijriDate hijriDate;
    private String title;
    private String description;
    private boolean important;


    public CalendarEntry(CalendarUtils persianDate , String title , String description , boolean important) {
        this.persianDate = persianDate;
        this.title = title;
        this.description = description;
        this.important = important;
    }

    public CalendarEntry(GregorianDate gregorianDate, String title , String description , boolean important) {
        this.gregorianDate = gregorianDate;
        this.title = title;
        this.description = description;
        this.important = important;
    }

    public CalendarEntry(HijriDate hijriDate , String title , String description , boolean important) {
        this.hijriDate = hijriDate;
        this.title = title;
        this.description = description;
        this.important = important;
    }

    /**
     * Returns null when the entry was built from a Gregorian or Hijri date.
     */
    public CalendarUtils getPersianDate() {
        return persianDate;
    }

    public GregorianDate getGregorianDate() {
        return gregorianDate;
    }

    public HijriDate getHijriDate() {
        return hijriDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isImportant() {
        return important;
    }

}
