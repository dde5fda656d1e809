/*
 * Stand-in for the Kotlin coroutine intrinsics that CoroutineSupportKt (a fragment) extends; no served package holds
 * them under this name. Holds the marker that a block returns when it suspends.
 */
package app.coroutine;

public class CoroutineIntrinsics {
    private static final Object SUSPENDED = new Object();

    public static Object getCoroutineSuspended() {
        return SUSPENDED;
    }
}
