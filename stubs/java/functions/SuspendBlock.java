/*
 * Stand-in for the suspending block type that CoroutineSupportKt (a fragment of the Kotlin runtime) names; no
 * served package holds it under this name. It runs on a receiver and returns its result, or the suspended marker.
 */
package functions;

import coroutines.Continuation;

public interface SuspendBlock {
    Object invoke(Object receiver, Continuation completion);
}
