/*
 * Holds a key, label, notes, version and active flag; key, label and notes start as empty strings
 * and active as false. notes and version can be set, but this class has no getter for them, so
 * only key, label and active are readable.
 */
package app.model;

public class SessionData {

    private String key = "";
    private String label = "";
    private String notes = "";
    private int version;

    private boolean active = false;


    public String getKey() {
        return key;
    }


    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
