package model;

/**
 * One message of a ticket's thread: its text, whether support (not the user) wrote it, and its
 * time in epoch seconds.
 */
public class TicketMessage {
    private final String text;
    private final boolean admin;
    private final int date;

    public TicketMessage(String text, boolean admin, int date) {
        this.text = text;
        this.admin = admin;
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public boolean isAdmin() {
        return admin;
    }

    public int getDate() {
        return date;
    }
}
