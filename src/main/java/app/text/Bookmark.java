package app.text;

/**
 * A note on an ayah: the ayah key, the note text and when it was written.
 */
public class Bookmark {

    private String ayahId;
    private String title;
    private String date;

    public Bookmark(String ayahId, String title, String date) {
        this.ayahId = ayahId;
        this.title = title;
        this.date = date;
    }

    public String getAyahId() {
        return ayahId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
