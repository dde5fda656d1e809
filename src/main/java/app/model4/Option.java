/*
 * A settings entry whose id, title, group, order, visible and enabled values are fixed at
 * construction. Only checked can change later; it is not a constructor argument, so it starts
 * false until setChecked is called.
 */
package app.model4;

public class Option {
    private int id;
    private String title;
    /**
     * Stored but never read by any method here, since it has no getter.
     */
    private int group;
    private int order;
    private boolean visible;
    private boolean enabled;
    private boolean checked;

    public Option(int id, String title, int group, int order, boolean visible, boolean enabled) {

        this.title = title;
        this.id = id;
        this.group = group;
        this.order = order;
        this.visible = visible;
        this.enabled = enabled;
    }


    public int getOrder() {
        return order;
    }
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
