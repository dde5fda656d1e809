/*
 * Holds a label, a total and a count, all set by the constructor and read only through getters.
 */
package app.model2;

public class LabeledCounter {

    private Boolean selected = false;

    private String label;
    private int total;
    private int count;

    public LabeledCounter(String label, int total, int count) {
        this.label = label;
        this.total = total;
        this.count = count;
    }

    public int getCount() { return count; }

    public int getTotal() { return total; }

    public String getLabel() { return label; }

}
