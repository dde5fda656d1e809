package thread;

import android.os.Process;

/**
 * This class makes threads in a
 * {@link java.util.concurrent.ThreadPoolExecutor} run at the default
 * thread priority.
 */
final class PriorityRunnable implements Runnable {

    private final Runnable delegate;

    // The priority argument is ignored; the default priority is always used.
    public PriorityRunnable(Runnable runnable, int p) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        // Runs before the delegate, so the whole task executes at the default priority (0).
        Process.setThreadPriority(0);
        delegate.run();
    }
}
