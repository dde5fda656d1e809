/*
 * Mutable record of one item: title, URL, a list of integer values, a boxed count and enabled and
 * flagged switches. The values list and the count start null, and both switches start false.
 */
package model;

import java.util.ArrayList;

public class ItemModel {
    private ArrayList<Integer> values;
    private Integer count;
    private String url;
    private String title;
    private boolean enabled = false;
    private boolean flagged = false;

    /**
     * Returns the stored list itself, so changes made through it are seen by this object and by
     * whoever passed the list in.
     */
    public ArrayList<Integer> getValues() {
        return values;
    }

    public Integer getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    /**
     * Takes a boxed Boolean but stores a primitive, so the argument must not be null: unboxing
     * null throws NullPointerException.
     */
    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
