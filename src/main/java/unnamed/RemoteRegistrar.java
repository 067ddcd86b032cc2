package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Modules registered with the analytics framework by name, each with its client description.
 */
final class RemoteRegistrar {
    private static final Map<String, ClientInfo> modules = new HashMap<>();

    private RemoteRegistrar() {
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    static synchronized void register(Context context, String moduleName, ClientInfo module) {
        // static synchronized guards the plain HashMap against concurrent registrations.
        modules.put(moduleName, module);
    }
}
