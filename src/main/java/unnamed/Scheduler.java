package unnamed;

/**
 * Runs SortableItems in the order a TaskOrderComparator gives them.
 */
interface Scheduler {
}
