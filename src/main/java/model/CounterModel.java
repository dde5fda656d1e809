/*
 * Holds a count with a text prefix and suffix. They start at 0 and empty strings, so reading the
 * count or suffix before any set gives 0 or "" rather than null.
 */
package model;

public class CounterModel {
    private String prefix = "";
    private String suffix = "";
    private int count = 0;

    public int getCount() {
        return count;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
