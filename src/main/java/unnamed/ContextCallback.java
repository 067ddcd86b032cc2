package unnamed;

/**
 * A dialog event handler that UpdateDialogFactory is given, called with a context.
 */
public interface ContextCallback<T> {
}
