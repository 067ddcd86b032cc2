/*
 * A plain Activity that acts as a LifecycleOwner by holding its own LifecycleRegistry.
 * ReportFragment is injected in onCreate to dispatch lifecycle events to that registry.
 */
package unnamed;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ReportFragment;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;

public class LifecycleActivity extends Activity implements LifecycleOwner {

    private SimpleArrayMap<Class<?>, Object> typedStore = new SimpleArrayMap<>();

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Moving back to CREATED before the state is written means observers see the activity
        // leave its started states first.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
