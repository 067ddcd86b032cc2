package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the crash that its listener is told of (thread and stack trace) for the report, and
 * hands the crash on to every registered CrashListener.
 */
public class CrashCollector implements InfoCollector {
    static final String NAME = "crash";

    /**
     * Copy-on-write: registering while a crash is being handed on is allowed, and the loop goes
     * over a snapshot.
     */
    private final List<CrashListener> listeners = new CopyOnWriteArrayList<CrashListener>();
    /**
     * Written by the listener and read in collect, which may run on another thread; volatile makes
     * the write visible there.
     */
    private volatile Thread crashThread;
    private volatile Throwable crash;

    private final CrashListener crashListener = new CrashListener() {
        /**
         * Returns true when any registered listener has handled the crash.
         */
        @Override
        public boolean onCrash(Thread thread, Throwable e) {
            crashThread = thread;
            crash = e;
            boolean handled = false;
            for (CrashListener listener : listeners) {
                // |= does not short-circuit, so every listener hears of the crash even after one
                // has handled it.
                handled |= listener.onCrash(thread, e);
            }
            return handled;
        }

        @Override
        public void onCrashFinished() {
            for (CrashListener listener : listeners) {
                listener.onCrashFinished();
            }
        }
    };

    public CrashListener getCrashListener() {
        return crashListener;
    }

    public void registerCrashListener(CrashListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        StringWriter text = new StringWriter();
        // With no crash seen, the part holds an empty thread name and no trace.
        text.append("thread: ").append(crashThread != null ? crashThread.getName() : "").append('\n');
        if (crash != null) {
            crash.printStackTrace(new PrintWriter(text, true));
        }
        writer.writeText(NAME, text.toString());
    }
}
