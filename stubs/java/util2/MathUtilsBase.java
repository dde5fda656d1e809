/*
 * Stand-in for the Kotlin math/range helpers that util2.MathUtils (a fragment of the Kotlin runtime) extends; no
 * served package holds them under this name. Only the members MathUtils calls.
 */
package util2;

public class MathUtilsBase {
    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static NumberRange range(int from, int to) {
        return new NumberRange(from, to);
    }
}
