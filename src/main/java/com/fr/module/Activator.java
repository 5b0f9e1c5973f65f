package com.fr.module;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one module of the tree: started after every activator of the tree is prepared, stopped in
 * the reverse order.
 */
public abstract class Activator {

    private Module module;
    private final List<Listener<?>> listeners = new ArrayList<Listener<?>>();

    public abstract void start();

    public abstract void stop();

    /**
     * Set by the Module constructor; until then addMutable, findMutable and leftFindSingleton
     * throw NullPointerException.
     */
    void setModule(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Adds values under the key; whoever reads the key gets them with every other value
     * registered under it.
     */
    @SafeVarargs
    public final <T> void addMutable(MutableKey<T> key, T... values) {
        module.addMutable(key, values);
    }

    public <T> List<T> findMutable(MutableKey<T> key) {
        return module.getMutable(key);
    }

    public <T> T leftFindSingleton(Class<T> type) {
        return module.leftFindSingleton(type);
    }

    /**
     * Listens to the event until this activator stops.
     */
    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
        // Kept so the listener can be removed; Module.stop calls stopListening right after stop.
        listeners.add(listener);
    }

    void stopListening() {
        for (Listener<?> listener : listeners) {
            EventDispatcher.stopListen(listener);
        }
        // Cleared so a later stop does not remove the same listeners again.
        listeners.clear();
    }
}
