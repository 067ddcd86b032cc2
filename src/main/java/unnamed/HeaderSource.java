package unnamed;

/**
 * A provider of extra request headers, looked up by HeaderInjector through reflection when such a
 * module is present in the app.
 */
public interface HeaderSource {
}
