package unnamed;

import android.os.Debug;

/**
 * The process's memory: the Java heap (max, total, free) and the native heap.
 */
public class MemoryCollector implements InfoCollector {

    @Override
    public String getName() {
        return "memory";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        Runtime runtime = Runtime.getRuntime();
        // All six values are in bytes; javaFree is the free part of javaTotal, not of javaMax.
        writer.writeText(getName(), "javaMax: " + runtime.maxMemory()
                + "\njavaTotal: " + runtime.totalMemory()
                + "\njavaFree: " + runtime.freeMemory()
                + "\nnativeSize: " + Debug.getNativeHeapSize()
                + "\nnativeAllocated: " + Debug.getNativeHeapAllocatedSize()
                + "\nnativeFree: " + Debug.getNativeHeapFreeSize() + "\n");
    }
}
