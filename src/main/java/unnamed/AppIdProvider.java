/*
 * Supplies the app id that the activation event carries.
 */
package unnamed;

public interface AppIdProvider {
    String getAppId();
}
