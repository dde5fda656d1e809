/*
 * Immutable record of an item's code, title, start, end, offset and count.
 */
package app.model3;

public class ItemInfo {

    private int code;
    private String title;
    private int start;
    private int end;
    private int offset;
    private int count;

    /**
     * Parameters come in the order code, title, count, start, end, offset, which differs from the
     * field order, so arguments are easy to swap.
     */
    public ItemInfo(int code, String title , int count , int start, int end, int offset){
        this.code = code;
        this.title = title;
        this.count = count;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }


    public int getCode() {
        return code;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }


}
