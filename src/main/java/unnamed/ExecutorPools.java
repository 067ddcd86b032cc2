/*
 * Provides two shared executors, one for I/O and one for general work. On an Android runtime each
 * is a ThreadPoolExecutor sized from the CPU count whose idle core threads exit after 10 seconds;
 * elsewhere each is a cached thread pool.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPools {
    private static final int CPU_COUNT =
            Runtime.getRuntime().availableProcessors();
    /**
     * Example: with 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static final ExecutorService ioExecutor =
            isAndroid() ? createPool() : Executors.newCachedThreadPool();
    public static final ExecutorService workExecutor =
            isAndroid() ? createPool() : Executors.newCachedThreadPool();

    @SuppressLint("NewApi")
    private static void setCoreTimeout(ThreadPoolExecutor e, boolean value) {
        e.allowCoreThreadTimeOut(value);
    }

    /**
     * Detects Android by a case-insensitive match of android in java.runtime.name; a missing
     * property gives false.
     */
    private static boolean isAndroid() {
        String javaRuntimeName = System.getProperty("java.runtime.name");
        if (javaRuntimeName != null) {
            String value = javaRuntimeName.toLowerCase(Locale.US);
            return (value != null) &&
                    value.contains("android");
        } else {
            return false;
        }
    }

    private static ExecutorService createPool() {
        ThreadPoolExecutor e =
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                        10L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue());
        setCoreTimeout(e, true);
        return e;
    }

}
