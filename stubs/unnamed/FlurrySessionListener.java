// Stand-in for the Flurry analytics SDK's session listener.
package unnamed;

/**
 * Stand-in for the Flurry analytics SDK's session listener.
 */
public interface FlurrySessionListener {
    void onSessionStarted();
}
