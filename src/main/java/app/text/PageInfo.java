package app.text;

/**
 * Where an ayah stands: its page. WordEntry adds the rest of its position.
 */
public class PageInfo {

    public int page;

    public PageInfo(int page) {
        this.page = page;
    }
}
