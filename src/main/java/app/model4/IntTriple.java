/*
 * Holds three boxed Integers, set in the order first, second, third by the three-argument
 * constructor. The no-arg constructor leaves all three null.
 */
package app.model4;

public class IntTriple {
    private Integer first;
    private Integer second;
    private Integer third;

    public IntTriple(Integer year, Integer monthNow, Integer day) {

        first=year;
        second=monthNow;
        third=day;

    }

    public IntTriple() {

    }

    public Integer getSecond() {
        return second;
    }

    public Integer getThird() {
        return third;
    }

    public Integer getFirst() {
        return first;
    }
}
