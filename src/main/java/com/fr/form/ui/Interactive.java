package com.fr.form.ui;

/**
 * A part of a form that the user acts on, firing events the client may listen to.
 */
public interface Interactive {

    /**
     * The names of the events it fires.
     */
    String[] supportedEvents();
}
