/*
 * Plain record that places a verse's text on a page line, with all five fields public and mutable.
 */
package app.text;

public class AyahLine {

    public int surah;
    public int ayah;
    public int page;
    public int line;
    public String text;

    public AyahLine(int surah, int ayah, int page, int line, String text) {
        this.surah = surah;
        this.ayah = ayah;
        this.page = page;
        this.line = line;
        this.text = text;
    }
}
