package unnamed;

/**
 * Reports the update's events for the host (UpdateConfig.getNoxReporter).
 */
public interface Reporter {
}
