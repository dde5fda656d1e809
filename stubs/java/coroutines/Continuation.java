/*
 * Stand-in for the coroutine continuation that CoroutineSupportKt (a fragment of the Kotlin runtime) names; no
 * served package holds it under this name. A continuation takes the result that it resumes with.
 */
package coroutines;

public interface Continuation {
    void resumeWith(Object result);
}
