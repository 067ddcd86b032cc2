package unnamed;

/**
 * An item a Scheduler orders; lower orders come first.
 */
interface SortableItem {
    /**
     * Compared against other items' orders; the lower value comes first.
     */
    int getOrder();
}
