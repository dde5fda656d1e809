/*
 * Static integer helpers that forward each call unchanged to the inherited MathUtilsBase methods
 * min, max and range.
 */
package util2;

import org.jetbrains.annotations.NotNull;

public final class MathUtils extends MathUtilsBase {

    public static int minValue(int a, int b) {
        return MathUtilsBase.min(a, b);
    }

    public static int maxValue(int a, int b) {
        return MathUtilsBase.max(a, b);
    }

    @NotNull
    public static NumberRange createRange(int from, int to) {
        return MathUtilsBase.range(from, to);
    }
}
