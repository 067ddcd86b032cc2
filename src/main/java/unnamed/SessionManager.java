package unnamed;

/**
 * The display SDK's ad session manager (DisplaySdk keeps a field of it, unset).
 */
public class SessionManager {
}
