package model;

/**
 * One support ticket of the list (ticket_get): its id, category and type indexes, first text,
 * status and start time in epoch seconds.
 */
public class TicketItem {
    private final String id;
    private final int category;
    private final int type;
    private final String text;
    private final int status;
    private final long dateStart;

    public TicketItem(String id, int category, int type, String text, int status, long dateStart) {
        this.id = id;
        this.category = category;
        this.type = type;
        this.text = text;
        this.status = status;
        this.dateStart = dateStart;
    }

    public String getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public long getDateStart() {
        return dateStart;
    }
}
