package config;

import com.obvaria.brarano.core.ApplicationLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to the callback on the main thread. A task
 * that throws gives no callback.
 */
public class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public <R> void execute(Callable<R> task, Callback<R> callback) {
        executor.execute(() -> {
            try {
                R result = task.call();
                ApplicationLoader.getHandler().post(() -> callback.onComplete(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface Callback<R> {
        void onComplete(R result);
    }
}
