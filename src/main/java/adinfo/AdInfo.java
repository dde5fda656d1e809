/*
 * Holds one ad's display data: title, body, call-to-action text, image and icon URLs, a link,
 * pixel size, a position index and a numeric type. It is a plain mutable bean with no validation,
 * filled through setters and read through getters plus two derived checks. Width and height start
 * at 0, and all text fields start null.
 */
package adinfo;

public class AdInfo {
    private String title;
    private String link;
    private String iconUrl;
    private String ctaText;
    private String imageUrl;
    private String body;
    private int width;
    private int index = 0;
    private int height = 0;
    /**
     * Ad type is only read through isBanner: the value 1 means banner, and every other value,
     * including the default 0, does not.
     */
    private int adType = 0;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getBody() {
        return body;
    }

    public int getIndex() {
        return index;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isBanner() {
        return adType == 1;
    }

    /**
     * Null, the empty string and the exact four-letter text "null" all count as no link; the match
     * is case-sensitive, so "NULL" or a whitespace-only string counts as a link.
     */
    public boolean hasLink() {
        return this.link != null && !this.link.equals("null") && !"".equals(this.link);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
