/*
 * Immutable description of a translation (id, name, author, language, version and size), set once
 * in the constructor and read through getters.
 */
package app.model3;

public class Translation {

    private int id;
    private String name;
    private String author;
    private String language;
    private int version;
    private int size;

    /**
     * All six values are stored as given; no argument is checked or defaulted.
     */
    public Translation(int id, String name, String author, String language, int version, int size){
        this.id = id;
        this.name = name;
        this.author = author;
        this.language = language;
        this.version = version;
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public int getSize() {
        return size;
    }
}
