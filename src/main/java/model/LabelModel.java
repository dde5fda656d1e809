/*
 * Holds a text and caption pair with an integer index. The index starts at 0, and the text and
 * caption stay null until set.
 */
package model;

public class LabelModel {
    private int index = 0;
    private String text;
    private String caption;

    public String getCaption() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
