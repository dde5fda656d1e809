/*
 * A plain bean with no checks or logic: each field has a getter and a setter. Unset fields read as
 * 0 for the ints and null for the strings, so callers must handle a banner with any part missing.
 */
package app.ads;

/**
 * One ad banner as the ad server sends it: image, text, button text, link and what a click does.
 */
public class BannerItem {

    private int id;
    /**
     * Stored as a plain int; no values are checked or defined here.
     */
    private int onclickType;
    private String image;
    private String text;
    private String textBtn;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOnclickType() {
        return onclickType;
    }

    public void setOnclickType(int onclickType) {
        this.onclickType = onclickType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextBtn() {
        return textBtn;
    }

    public void setTextBtn(String textBtn) {
        this.textBtn = textBtn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
