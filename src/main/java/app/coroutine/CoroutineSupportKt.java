/*
 * Static entry points that delegate to CoroutineStarter and CoroutineIntrinsics: one creates a
 * continuation for a suspend block with a receiver and completion, the other returns the suspended
 * marker.
 */
package app.coroutine;

import coroutines.Continuation;
import functions.SuspendBlock;

import org.jetbrains.annotations.NotNull;

public final class CoroutineSupportKt extends CoroutineIntrinsics {
   @NotNull
   public static final Continuation runSuspendBlock(@NotNull SuspendBlock block, Object receiver, @NotNull Continuation completion) {
      return CoroutineStarter.createCoroutine(block, receiver, completion);
   }

   @NotNull
   public static final Object getCoroutineSuspended() {
      return CoroutineIntrinsics.getCoroutineSuspended();
   }
}
