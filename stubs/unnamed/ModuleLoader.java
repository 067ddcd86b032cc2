// Stand-in for the Shuzilm service's native-module loader.
package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Shuzilm device-id service's native module loader (not served here): prepare
 * readies the named module (the real one loads its native library); cn.shuzilm.core.Main
 * refuses to start until its module "du" is prepared.
 */
public class ModuleLoader {
    private static final Set<String> prepared = new HashSet<>();

    public static synchronized void prepare(Context context, String name) {
        prepared.add(name);
    }

    public static synchronized boolean isPrepared(String name) {
        return prepared.contains(name);
    }
}
