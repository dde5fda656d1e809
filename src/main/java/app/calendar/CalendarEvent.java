/*
 * Mutable event record, filled through setters, that marks a titled date with holiday, importance,
 * official and special flags.
 */
package app.calendar;

/**
 * No constructor is declared, so a new event has a null title and date, day 0 and every flag false
 * until set.
 */
public class CalendarEvent {

    private CalendarUtils date;
    private String title;
    private int day;
    private boolean holiday;
    private boolean important;
    private boolean official;
    private boolean special;

    public int getDay() {
        return day;
    }

    public String getTitle() {
        return title;
    }

    public CalendarUtils getDate() {
        return date;
    }

    public boolean isHoliday() {
        return holiday;
    }



    public boolean isOfficial() {
        return official;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Sets holiday and importance together; official and special each have their own setter.
     */
    public void setFlags(boolean holiday , boolean important) {
        this.holiday = holiday;
        this.important = important;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(CalendarUtils date) {
        this.date = date;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
