/*
 * Data holder for one chapter: its number, name, verse count, revision, per-word arrays, and
 * enabled, favorite and position state. Only enabled and position can change after construction.
 */
package app.model3;

public class Chapter {

    private int number;
    private String name;
    private int verseCount;
    private int revision;
    /**
     * Boxed Boolean, so it may be null; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean enabled;
    private int[] wordOffsets;
    private int[] wordLengths;
    private String[] wordTexts;
    private Boolean favorite;
    private int position;

    /**
     * Stores the given arrays by reference, and the getters return those same arrays, so changes
     * made through either side are shared.
     */
    public Chapter(int number, String name, int verseCount, int revision, int[] wordOffsets, int[] wordLengths, String[] wordTexts , Boolean enabled , Boolean favorite, int position){
        this.number = number;
        this.name = name;
        this.verseCount = verseCount;
        this.revision = revision;
        this.wordOffsets = wordOffsets;
        this.wordLengths = wordLengths;
        this.wordTexts = wordTexts;
        this.enabled = enabled;
        this.favorite = favorite;
        this.position = position;
    }

    public int getVerseCount() {
        return verseCount;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String[] getWordTexts() {
        return wordTexts;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public int getNumber() {
        return number;
    }

    public int[] getWordOffsets() {
        return wordOffsets;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getRevision() {
        return revision;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Allocates three 15-element word arrays but leaves the name, enabled and favorite null and
     * every number 0.
     */
    public Chapter(){
        wordLengths = new int[15];
        wordOffsets = new int[15];
        wordTexts = new String[15];
    }

}
