package org.alex.analytics.biz.core.domain;

import android.os.Parcel;

import unnamed.EventStrategy;

/**
 * What the dispatcher's messages carry for one recorded event (or, with no event, one page): the
 * event, its module or page name, and the strategy chosen for it.
 */
public class EventDataHolder extends RequestCondition {
    /** Pending events at which a batched flush goes at once. */
    private static final int BATCH_SIZE = 20;
    /**
     * How long, in milliseconds (10 s), a batched flush waits while fewer than BATCH_SIZE events
     * are pending.
     */
    private static final long FLUSH_DELAY = 10000L;

    private final AppEvent event;
    private final String name;

    private EventDataHolder(AppEvent event, String name, EventStrategy strategy) {
        super(strategy);
        this.event = event;
        this.name = name;
    }

    public static EventDataHolder create(AppEvent event, String name, EventStrategy strategy) {
        return new EventDataHolder(event, name, strategy);
    }

    public AppEvent getEvent() {
        return event;
    }

    /**
     * Events of a strategy that is not immediate are flushed in batches.
     */
    public boolean isBatched() {
        return !strategy.isImmediate();
    }

    /**
     * Their upload check also waits for the network delay.
     */
    public boolean isRetryDelayed() {
        return !strategy.isImmediate();
    }

    /**
     * A batched flush waits 10 s for more events, unless 20 are pending.
     */
    public long getFlushDelay(int pendingCount) {
        // A batched event with 5 pending waits 10000 ms; with 20 or more pending it waits 0. An
        // immediate one never waits.
        return strategy.isImmediate() || pendingCount >= BATCH_SIZE ? 0L : FLUSH_DELAY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in this order: event, name, then the strategy's class.
        dest.writeParcelable(event, flags);
        dest.writeString(name);
        // Only the class name is written. The strategy is rebuilt through its no-arg constructor,
        // so any state it held is not carried over.
        dest.writeString(strategy.getClass().getName());
    }

    public static final Creator<EventDataHolder> CREATOR = new Creator<EventDataHolder>() {
        @Override
        public EventDataHolder createFromParcel(Parcel in) {
            AppEvent event = in.readParcelable(AppEvent.class.getClassLoader());
            String name = in.readString();
            try {
                EventStrategy strategy = (EventStrategy) Class.forName(in.readString()).newInstance();
                return new EventDataHolder(event, name, strategy);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EventDataHolder[] newArray(int size) {
            return new EventDataHolder[size];
        }
    };
}
