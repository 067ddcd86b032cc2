package unnamed;

/**
 * 任务链代理
 */
public class TaskChain {

    /**
     * Waits period ms, then runs task on the background executor. The trailing step looks at the
     * result but does nothing with it.
     */
    public static void runDelayed(long period, Task<Void, Void> task) {
        TaskRunner.schedule(period)
                .continueWith(task, TaskExecutors.BACKGROUND)
                .continueWith(new Task<Void, Object>() {
                    @Override
                    public Object onComplete(TaskRunner<Void> task) {
                        checkResult(task);
                        return null;
                    }
                });
    }

    private static <T> void checkResult(TaskRunner<T> task) {
        if (task != null && task.getResult() != null) {
        }
    }
}
