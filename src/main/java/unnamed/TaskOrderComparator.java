/*
 * Orders SortableItems by ascending getOrder through a raw Comparator; Integer.compare avoids the
 * overflow that subtraction could hit. Arguments that are not SortableItems throw
 * ClassCastException.
 */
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
    public int compareKeys(SortableItem first, SortableItem second) {
        return Integer.compare(first.getOrder(), second.getOrder());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareKeys((SortableItem) o1, (SortableItem) o2);
    }
}
