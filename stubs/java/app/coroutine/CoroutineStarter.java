/*
 * Stand-in for the Kotlin coroutine starter that CoroutineSupportKt (a fragment) calls; no served package holds it
 * under this name. The coroutine runs the block when resumed and hands a result that is not the suspended marker
 * on to the completion.
 */
package app.coroutine;

import coroutines.Continuation;
import functions.SuspendBlock;

final class CoroutineStarter {
    static Continuation createCoroutine(SuspendBlock block, Object receiver, Continuation completion) {
        return result -> {
            Object value = block.invoke(receiver, completion);
            if (value != CoroutineIntrinsics.getCoroutineSuspended()) completion.resumeWith(value);
        };
    }
}
