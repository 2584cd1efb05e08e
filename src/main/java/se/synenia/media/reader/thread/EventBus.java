/*
 * getDefault returns one shared bus, and register, unregister and post all use its subscriber
 * list. register skips a subscriber that is already present. post calls each onEvent in
 * registration order on the caller's thread.
 */
package se.synenia.media.reader.thread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to every registered subscriber, on the posting thread.
 */
public final class EventBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus DEFAULT = new EventBus();

    /**
     * The list is copy-on-write, so post loops over a snapshot and a subscriber may unregister
     * itself during delivery.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
