package unnamed;

/**
 * One part of a crash report: collect writes what the collector gathers through the report's
 * StorageWriter, under the collector's name.
 */
public interface InfoCollector {
    String getName();

    /**
     * Declared to throw any Exception, so a failing collector leaves the handling to its caller.
     */
    void collect(ReportStore.StorageWriter writer) throws Exception;
}
