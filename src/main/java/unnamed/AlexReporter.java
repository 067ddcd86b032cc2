package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.lachesis.common.AlexListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The log bridge: the modules report events here (SdkHelper.trackEvent) and the listener set at
 * start-up hands them to the analytics. Events reported before init are kept and handed on by it.
 */
public class AlexReporter {
    private static AlexListener listener;
    private static Context context;
    private static final List<Object[]> pending = new ArrayList<>();

    public static synchronized void setListener(AlexListener alexListener) {
        listener = alexListener;
    }

    public static void init(Context ctx) {
        List<Object[]> events;
        AlexListener target;
        synchronized (AlexReporter.class) {
            context = ctx.getApplicationContext();
            events = new ArrayList<>(pending);
            pending.clear();
            target = listener;
        }
        if (target != null) {
            for (Object[] event : events) {
                target.log((Integer) event[0], (Bundle) event[1]);
            }
        }
    }

    public static void log(int key, Bundle data) {
        AlexListener target;
        synchronized (AlexReporter.class) {
            if (context == null || listener == null) {
                pending.add(new Object[]{key, data});
                return;
            }
            target = listener;
        }
        target.log(key, data);
    }
}
