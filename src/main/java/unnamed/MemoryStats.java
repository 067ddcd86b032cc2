/*
 * Converts byte counts from MemoryInfo to whole megabytes; integer division drops the remainder,
 * so 1572864 bytes give 1.
 */
package unnamed;

/**
 * 内存单位统计
 */

public class MemoryStats {

    /**
     * @return 返回单位为 M (兆)
     */
    public static long getAvailableMemoryMb() {
        return MemoryInfo.getMemInfo()[1] / 1024 / 1024;
    }

    public static long getFreeMemoryMb() {
        return MemoryInfo.getFreeBytes() / 1024 / 1024;
    }
}
