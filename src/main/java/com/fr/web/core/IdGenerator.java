package com.fr.web.core;

/**
 * Gives the nodes of one tree their ids: 1, 2, 3 and on.
 */
public class IdGenerator {

    private int lastId;

    public synchronized int generateId() {
        // Synchronized, so two threads never get the same id. The first id is 1.
        return ++lastId;
    }
}
