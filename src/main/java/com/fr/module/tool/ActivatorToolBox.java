package com.fr.module.tool;

/**
 * Helpers for the state that activators hold.
 */
public class ActivatorToolBox {

    /**
     * Hands back the given container as the activator's own state.
     */
    public static <T> T sandbox(T container) {
        // Returns the very same object; no copy or isolation is made.
        return container;
    }
}
