/*
 * A list entry with an id, a label, a detail text and an enabled flag fixed at construction. It
 * also has a selected flag that starts false and is the only field changeable afterwards, through
 * setSelected.
 */
package app.model4;

public class Item {
    private String label;
    private int id;
    private int position;
    private String detail;
    private boolean enabled;
    private boolean selected = false;

    public Item(int id, String label, String detail, boolean enabled) {

        this.label = label;
        this.id = id;
        this.detail = detail;
        this.enabled = enabled;
    }
    /**
     * Same as the four-argument constructor but also sets position. The other constructor leaves
     * position at 0.
     */
    public Item(int id, int position,String label, String detail, boolean enabled) {

        this.label = label;
        this.id = id;
        this.position = position;
        this.detail = detail;
        this.enabled = enabled;
    }

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
