package com.fr.decision.db;

import com.fr.module.MutableKey;

/**
 * The key under which activators register the entity classes they store in the platform
 * database.
 */
public class DecisionDBEntityKey {

    /**
     * Registered under the name "decision.db.entity".
     */
    public static final MutableKey<Class> Key = new MutableKey<Class>("decision.db.entity");
}
