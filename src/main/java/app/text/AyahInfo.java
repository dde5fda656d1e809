/*
 * Verse record that mixes public fields with a private text, translation and page, which are read
 * only through their getters.
 */
package app.text;

public class AyahInfo {

    public int surah;
    private String text;
    private String translation;
    public int ayah;
    private int page;
    public int juz;
    public int hizb;
    public int rub;
    public int manzil;
    public int line;
    /**
     * Boxed Boolean, so it may be null.
     */
    public Boolean bookmarked;

    /**
     * Parameters list juz and hizb before page, unlike the field order, so positional arguments
     * must follow this signature.
     */
    public AyahInfo(int surah, String text, String translation, int ayah, int juz, int hizb , int page, int rub, int manzil, int line, Boolean bookmarked){
        this.surah = surah;
        this.text = text;
        this.translation = translation;
        this.ayah = ayah;
        this.page = page;
        this.juz = juz;
        this.hizb = hizb;
        this.rub = rub;
        this.manzil = manzil;
        this.line = line;
        this.bookmarked = bookmarked;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public int getPage() {
        return page;
    }
}
