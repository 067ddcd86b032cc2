package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the recorded events until an upload delivers them, in a preferences file: one entry per
 * event, its key a sequence number, its value the event's JSON. An event taken by an upload is
 * marked used, so no other upload takes it, until the upload removes it or gives it back.
 */
public class SessionChecker {
    private static final String FILE = "xal_events";
    private static final String KEY_SEQUENCE = "e_seq";

    private static final SessionChecker instance = new SessionChecker();

    private SessionChecker() {
    }

    public static SessionChecker getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        return AnalyticsInstaller.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the events; false when they could not be written, so the caller keeps them.
     */
    public synchronized boolean checkSession(List<AppEvent> events) {
        if (events.isEmpty()) {
            return true;
        }
        // Each event's key is the next sequence number. With the counter at 5, three events get
        // keys 6, 7 and 8, and 8 is saved.
        long sequence = PrefsStore.getLong(KEY_SEQUENCE, 0L);
        SharedPreferences.Editor editor = store().edit();
        try {
            for (AppEvent event : events) {
                editor.putString(String.valueOf(++sequence), event.toJson().toString());
            }
        } catch (JSONException e) {
            // Nothing is written on this path: the editor is never committed and the counter keeps
            // its old value.
            return false;
        }
        // The counter is saved before the events are committed, so if that commit fails the
        // numbers are skipped and never reused.
        PrefsStore.putLong(KEY_SEQUENCE, sequence);
        return editor.commit();
    }

    /**
     * Every stored event not taken by an upload; claim marks them used.
     */
    public CheckResult checkAll(boolean claim) {
        return checkSessionFor(null, claim);
    }

    /**
     * The stored events of one strategy id (all with null) not taken by an upload, oldest first;
     * claim marks them used.
     */
    public synchronized CheckResult checkSessionFor(String id, boolean claim) {
        List<AppEvent> events = new ArrayList<AppEvent>();
        for (AppEvent event : loadAll()) {
            // A used value of 0 means free; a claim sets 1.
            if (event.getUsed() == 0 && (id == null || id.equals(event.getStrategyId()))) {
                events.add(event);
            }
        }
        if (claim) {
            // The claim happens in the same synchronized call as the read, so two uploads cannot
            // take the same event.
            mark(events, 1);
        }
        return new CheckResult(events);
    }

    /**
     * Drops the delivered events.
     */
    public synchronized void remove(CheckResult result) {
        SharedPreferences.Editor editor = store().edit();
        for (AppEvent event : result.getEvents()) {
            // Keys are the sequence numbers that loadAll set as ids.
            editor.remove(String.valueOf(event.getId()));
        }
        editor.commit();
    }

    /**
     * Gives the events of a failed upload back for the next one.
     */
    public synchronized void release(CheckResult result) {
        mark(result.getEvents(), 0);
    }

    /**
     * Gives back the events left marked by uploads that never finished (a process that ended in
     * the middle of one); skipped while an upload of this process is running.
     */
    public synchronized void reset() {
        // A running upload's marked events are still in flight; freeing them now would let another
        // upload send them a second time.
        if (EventUploader.getInstance().isUploading()) {
            return;
        }
        List<AppEvent> used = new ArrayList<AppEvent>();
        for (AppEvent event : loadAll()) {
            if (event.getUsed() != 0) {
                used.add(event);
            }
        }
        mark(used, 0);
    }

    public synchronized int size() {
        // Counts every entry, used or not, including entries that loadAll cannot read.
        return store().getAll().size();
    }

    private List<AppEvent> loadAll() {
        List<AppEvent> events = new ArrayList<AppEvent>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            try {
                AppEvent event = AppEvent.fromJson(new JSONObject((String) entry.getValue()));
                // The id comes from the key, not the JSON, so remove and mark write back to the
                // same entry.
                event.setId(Long.parseLong(entry.getKey()));
                events.add(event);
            } catch (Exception e) {
                // an entry that cannot be read is left where it is
            }
        }
        // Map order is not kept, so the events are sorted by id to put the oldest first.
        Collections.sort(events, new Comparator<AppEvent>() {
            @Override
            public int compare(AppEvent a, AppEvent b) {
                return Long.compare(a.getId(), b.getId());
            }
        });
        return events;
    }

    private void mark(List<AppEvent> events, int used) {
        if (events.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = store().edit();
        try {
            for (AppEvent event : events) {
                event.setUsed(used);
                editor.putString(String.valueOf(event.getId()), event.toJson().toString());
            }
        } catch (JSONException e) {
            // The whole batch of writes is dropped, but events already handled keep the new used
            // value in memory.
            return;
        }
        editor.commit();
    }
}
