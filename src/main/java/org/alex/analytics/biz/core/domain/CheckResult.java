package org.alex.analytics.biz.core.domain;

import java.util.List;

/**
 * The stored events that one upload takes, as SessionChecker or a strategy chose them.
 */
public class CheckResult {
    /**
     * The list is kept as given, so later changes to it show here.
     */
    private final List<AppEvent> events;

    public CheckResult(List<AppEvent> events) {
        this.events = events;
    }

    public List<AppEvent> getEvents() {
        return events;
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }
}
