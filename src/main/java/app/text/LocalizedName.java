/*
 * Public pair of a name and its display label.
 */
package app.text;

public class LocalizedName {
    public String name;
    public String label;

    public LocalizedName(String name, String label) {
        this.name = name;
        this.label = label;
    }
}
