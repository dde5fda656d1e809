/*
 * Mutable settings holder for one named entry: label, hint, priority, pixel size, and visible and
 * active switches. Width, height and priority start at 0, and the text fields start null.
 */
package model;

public class ConfigModel {
    /**
     * Visible and active are boxed and stay null until set, so assigning getVisible() or
     * getActive() to a plain boolean before any set throws NullPointerException; callers must
     * allow for a third, unset state.
     */
    private Boolean visible;
    private Boolean active;
    private String hint;
    private String name;
    private String label;
    private int priority;
    private int width = 0;
    private int height = 0;
    public int getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Boolean getVisible() {
        return visible;
    }

    public int getHeight() {
        return height;
    }

    public Boolean getActive() {
        return active;
    }

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
