package com.fr.event;

/**
 * Called with the event and its parameter whenever the event it listens to is fired.
 */
public abstract class Listener<T> {

    /**
     * Runs on the thread that fires the event. An Exception it throws is logged and the remaining
     * listeners still run.
     */
    public abstract void on(Event event, T param);
}
