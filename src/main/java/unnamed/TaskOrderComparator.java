package unnamed;

import java.util.Comparator;

/**
 * Compares items by their order.
 */
class TaskOrderComparator implements Comparator {

    final Scheduler owner;

    TaskOrderComparator(Scheduler scheduler) {
        this.owner = scheduler;
    }

    // Ascending order
    public int compareKeys(SortableItem key1, SortableItem key2) {
        return Integer.compare(key1.getOrder(), key2.getOrder());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both casts throw ClassCastException unless the arguments are SortableItem; lower
        // getOrder values sort first.
        return compareKeys((SortableItem) o1, (SortableItem) o2);
    }
}
