package com.fr.base.platform.msg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stores of the platform's messages, registered by the modules that deliver messages.
 */
public class MessageHelper {

    /**
     * Copy-on-write, so counting needs no lock. The same object registered twice counts twice.
     */
    private static final List<Object> MESSAGE_DAOS = new CopyOnWriteArrayList<Object>();

    public static void registerMessageDataAccessObject(Object dao) {
        MESSAGE_DAOS.add(dao);
    }

    public static int getMessageDataAccessObjectCount() {
        return MESSAGE_DAOS.size();
    }
}
