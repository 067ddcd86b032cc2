package unnamed;

/**
 * Its body is empty. All members come from EmptyListBase.
 */
public final class EmptyList extends EmptyListBase {
}
