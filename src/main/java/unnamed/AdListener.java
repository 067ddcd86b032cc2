/*
 * Callback an ad uses to report that its state changed.
 */
package unnamed;

public interface AdListener {

    void onAdStateChanged(AdBase ad);
}
