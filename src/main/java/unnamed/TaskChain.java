/*
 * Runs a continuation on the background executor after a delay.
 */
package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * 任务链代理
 */
public class TaskChain {

    /**
     * Waits period milliseconds, runs task on the background executor, then hands its result task
     * to checkResult in a further continuation.
     */
    public static void runDelayed(long period, Continuation<Void, Void> task) {
        Task.delay(period)
                .continueWith(task, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) {
                        checkResult(task);
                        return null;
                    }
                });
    }

    private static <T> void checkResult(Task<T> task) {
        if (task != null && task.getResult() != null) {
        }
    }
}
