package app.model3;

/**
 * A reciter of the Galretia items (a row of madah): id, title and the folder of its sound files.
 */
public class Chapter2 {

    private int id;
    private String title;
    private String folder;

    public Chapter2(int id, String title, String folder) {
        this.id = id;
        this.title = title;
        this.folder = folder;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFolder() {
        return folder;
    }
}
