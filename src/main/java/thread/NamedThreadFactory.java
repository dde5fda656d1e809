package thread;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A simple {@link ThreadFactory} implementation that sets the name of the
 * threads it creates and runs their tasks at the default thread priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    /**
     * @param name The name given to all threads created from this thread
     *            factory instance.
     */
    public NamedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        threadName = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // The priority passed here is ignored; PriorityRunnable always resets the thread to the
        // default priority before running r.
        Runnable wrapped = new PriorityRunnable(r, 0);
        Thread ret = defaultFactory.newThread(wrapped);
        // Every thread from one factory gets this same name, replacing the one the default factory
        // assigned.
        ret.setName(threadName);
        return ret;
    }
}
