package unnamed;

/**
 * Extra notification settings a NotifyConfig may supply (the app supplies none).
 */
public interface NotifyExtension {
}
