/*
 * Holds the placement, ad unit and listener shared by every ad subclass.
 */
package unnamed;

public abstract class AdBase {
    protected String placementId;
    protected AdListener listener;
    protected String adUnitId;
}
