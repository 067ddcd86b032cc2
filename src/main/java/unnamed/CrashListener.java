/*
 * Receives an uncaught throwable with its thread, and a notice once crash handling ends.
 */
package unnamed;

public interface CrashListener {
	boolean onCrash(Thread thread, Throwable e);
	void onCrashFinished();
}
