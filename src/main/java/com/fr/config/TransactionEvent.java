package com.fr.config;

import com.fr.event.Event;

/**
 * Events of configuration changes; the parameter is the class of the configuration changed.
 */
public enum TransactionEvent implements Event<Class<? extends Configuration>> {
    /**
     * Fired after a change to a configuration has been stored.
     */
    AFTER_DONE
}
