package unnamed;

/**
 * Called on the thread that ran ActivationManager.onForeground, at most once per process.
 */
public interface ActivationListener {
    /**
     * @param isFirst true when this was the first activation of this install
     */
    void onActivateSuccess(boolean isFirst);
}
