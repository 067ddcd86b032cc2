package org.homeplanet.coreservice;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the SDK's core services by name. The binder factory makes each service's binder on
 * first request; the binder is kept per name and every caller gets it through its own converter.
 */
public final class CoreServiceManager {

    public interface BinderFactory {
        IBinder createBinder(Context context, String name);
    }

    public interface BinderConverter<T> {
        T toService(IBinder binder);
    }

    /**
     * Guarded by itself; only non-null binders are stored.
     */
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static volatile BinderFactory binderFactory;
    private static volatile Context appContext;

    private CoreServiceManager() {
    }

    public static void init(Application application) {
        appContext = application;
    }

    public static void setBinderFactory(BinderFactory factory) {
        binderFactory = factory;
    }

    /**
     * Null when the factory has no binder for the name (or none is set yet); a null answer is not
     * kept, so a later call asks the factory again.
     */
    public static <T> T getService(Context context, String name, BinderConverter<T> converter) {
        IBinder binder;
        // The lookup and the factory call share one lock, so racing callers for one name get the
        // same binder.
        synchronized (binders) {
            binder = binders.get(name);
            BinderFactory factory = binderFactory;
            if (binder == null && factory != null) {
                // Prefers the Application given to init and falls back to the caller's application
                // context, so the factory never receives an Activity.
                binder = factory.createBinder(appContext != null ? appContext : context.getApplicationContext(), name);
                if (binder != null) {
                    binders.put(name, binder);
                }
            }
        }
        // The converter runs outside the lock.
        return binder != null ? converter.toService(binder) : null;
    }
}
