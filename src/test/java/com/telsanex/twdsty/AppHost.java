package com.telsanex.twdsty;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The host's part of starting the app under Robolectric. Robolectric creates the Application from the
 * manifest but not its content providers; Android creates them when the process starts, before the first
 * activity, so SylaTecInitProvider runs the SDK's start-up here.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Creates every provider the manifest declares, highest initOrder first, as Android does. */
    @SuppressWarnings("unchecked")
    public static Application startProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // Reversed so the highest initOrder comes first. Arrays.sort on objects is stable, so
        // equal orders keep the manifest's order.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            // Passing the manifest's ProviderInfo gives each provider its declared authority.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        return app;
    }
}
