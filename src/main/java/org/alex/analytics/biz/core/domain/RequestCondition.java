package org.alex.analytics.biz.core.domain;

import android.os.Parcelable;

import java.util.List;

import unnamed.EventStrategy;
import unnamed.SessionChecker;

/**
 * When the events kept under one strategy id are uploaded: the strategy says whether they are due
 * now; past the sync interval they are due anyway; otherwise the upload is put off.
 */
public abstract class RequestCondition implements Parcelable {
    /**
     * The values decideAction returns: nothing to upload, upload now, or check again later.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_UPLOAD = 1;
    public static final int ACTION_LATER = 2;

    protected final EventStrategy strategy;

    protected RequestCondition(EventStrategy strategy) {
        this.strategy = strategy;
    }

    public String getId() {
        return strategy.getId();
    }

    /**
     * The events kept under id, without claiming them.
     */
    public List<AppEvent> loadEvents(SessionChecker checker, String id) {
        return checker.checkSessionFor(id, false).getEvents();
    }

    /**
     * The interval is 15 min for report type 0 and 5 min otherwise, as in the timed uploads; a
     * negative time since the last sync (clock set back) counts as past it.
     */
    public int decideAction(List<AppEvent> pack, long sinceLastSync, int reportType, SessionChecker checker) {
        if (pack == null || pack.isEmpty()) {
            return ACTION_NONE;
        }
        // In milliseconds: 900000 is 15 min and 300000 is 5 min.
        long interval = reportType == 0 ? 900000L : 300000L;
        // buildResult runs for every non-empty pack, before the time checks. At exactly the
        // interval the upload still waits; only a time beyond it forces one.
        if (!strategy.buildResult(this, checker, pack).isEmpty()
                || sinceLastSync < 0L || sinceLastSync > interval) {
            return ACTION_UPLOAD;
        }
        return ACTION_LATER;
    }
}
