/*
 * Stand-in for the Kotlin int range that util2.MathUtils (a fragment of the Kotlin runtime) returns; no served
 * package holds it under this name. The integers from first up to last.
 */
package util2;

public final class NumberRange {
    public final int first;
    public final int last;

    NumberRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
