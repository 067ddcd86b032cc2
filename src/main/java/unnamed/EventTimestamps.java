/*
 * Keeps start times for named events in a shared map so a later call can measure elapsed time.
 * Every static method locks the class, and the background sweep takes the same lock, so map access
 * is serialized.
 */
package unnamed;

import bolts.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 事件时间戳
 */

public class EventTimestamps {

    /**
     * Maps event name to start time in milliseconds; recording the same name again replaces the
     * start.
     */
    private static final HashMap<String, Long> timestamps = new HashMap<>(20);

    private static long lastCleanupTime = System.currentTimeMillis();

    public static synchronized void recordTime(String name) {
        timestamps.put(name, System.currentTimeMillis());
        cleanupExpired(); // 检测未完结的事件，避免草堆
    }

    /**
     * Returns milliseconds since recordTime for the name. It returns -1 when no start was
     * recorded, when the clock went back, or when more than 21600000 ms passed; in the last case
     * the entry is also dropped. A read does not remove a valid entry, so a start at T read at T+5
     * min and T+7 min gives 300000 and then 420000.
     */
    public static synchronized long elapsedSince(String name) {
        long result = -1;
        if (timestamps.containsKey(name)) {
            long startTime = timestamps.get(name);
            long curTime = System.currentTimeMillis();
            if (curTime >= startTime) {
                long diff = curTime - startTime;
                if (diff <= 21600000L) {
                    return diff;
                } else {
                    // out of date
                    timestamps.remove(name);
                }
            }
        }
        cleanupExpired();
        return result;
    }

    private static synchronized void cleanupExpired(){
        long curTime = System.currentTimeMillis();
        // The sweep runs at most once per two hours of calls; lastCleanupTime is updated when the
        // sweep is scheduled, not when it finishes.
        if (curTime - lastCleanupTime > TimeUnit.HOURS.toMillis(2)){ // 两个小时后开始清理
            Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (EventTimestamps.class) {
                        long now = System.currentTimeMillis();
                        // iterator entry sets
                        Iterator<Map.Entry<String, Long>> iterator = timestamps.entrySet().iterator();
                        while (iterator.hasNext()) {
                            long startTime = iterator.next().getValue();
                            if (startTime > now) /* 系统时间溯源 ,移除对应的项*/ {
                                iterator.remove();
                            } else if (now - startTime > 21600000L) /* 当前事件超过6小时*/{
                                iterator.remove();
                            }
                        }
                    }
                }
            });
            lastCleanupTime = System.currentTimeMillis();
        }
    }
}
