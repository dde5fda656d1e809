/*
 * A mutable holder of title, subtitle and summary text plus two ints, count and total, filled
 * through setters after the no-arg constructor. Strings start null and the ints start at 0.
 */
package app.model4;

public class Summary {
    private String title;
    private String subtitle;
    private String summary;
    /**
     * Nothing relates count to total; any values are stored as given, including a count above
     * total or negative numbers.
     */
    private int count;
    private int total;

    public Summary() {
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
