/*
 * Holds two strings fixed at construction; getFirst returns the first constructor argument and
 * getSecond the second.
 */
package app.model2;

public class StringPair {
    private String first;
    private String second;
    public StringPair(String t1, String t2) {
        first = t1;
        second = t2;
    }
    public String getSecond() { return second; }
    public String getFirst() { return first; }
}
