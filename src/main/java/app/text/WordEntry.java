package app.text;

/**
 * An ayah located by page, surah, verse, juz and its key (the SSSAAA text that names its row and
 * its sound file).
 */
public class WordEntry extends PageInfo {

    public int sure;
    public int aye;
    public int juz;
    public String text;

    public WordEntry(int page, int sure, int aye, int juz, String text) {
        super(page);
        this.sure = sure;
        this.aye = aye;
        this.juz = juz;
        this.text = text;
    }
}
