package zekr.model;

/**
 * One group zekr offered by the server: category and title name it, total is the target count and
 * done the count already claimed by its subscribers.
 */
public class ZekrGroupItem {
    public int id;
    public String title;
    public String category;
    public int total;
    public int done;
    public int subscribers;
    public boolean canSubscribe;
    public String endDate;
}
