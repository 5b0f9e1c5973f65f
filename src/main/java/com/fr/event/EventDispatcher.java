package com.fr.event;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each fired event to the listeners that listen to it.
 */
public class EventDispatcher {

    /**
     * The lists are copy-on-write, so fire can iterate while other threads listen or stop
     * listening.
     */
    private static final Map<Event<?>, List<Listener<?>>> LISTENERS = new ConcurrentHashMap<Event<?>, List<Listener<?>>>();

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        // The same listener added twice is called twice per fire.
        LISTENERS.computeIfAbsent(event, e -> new CopyOnWriteArrayList<Listener<?>>()).add(listener);
    }

    /**
     * Removes the listener from every event it listens to. Emptied lists stay in the map.
     */
    public static void stopListen(Listener<?> listener) {
        for (List<Listener<?>> list : LISTENERS.values()) {
            list.remove(listener);
        }
    }

    /**
     * Calls every listener of the event; a listener that fails is logged and the others go on.
     */
    @SuppressWarnings("unchecked")
    public static <T> void fire(Event<T> event, T param) {
        List<Listener<?>> list = LISTENERS.get(event);
        if (list == null) {
            return;
        }
        // Iterates a snapshot; a listener added during the loop is first called on the next fire.
        for (Listener<?> listener : list) {
            try {
                ((Listener<T>) listener).on(event, param);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
