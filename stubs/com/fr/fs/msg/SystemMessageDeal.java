// Stand-in for the platform's message box service, which this server does not run. It keeps the
// messages it is asked to save, so callers and tests can see them.
package com.fr.fs.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves messages into users' message boxes.
 */
public class SystemMessageDeal {

    private static final SystemMessageDeal INSTANCE = new SystemMessageDeal();

    private final List<SystemMessage> saved = new ArrayList<SystemMessage>();

    public static SystemMessageDeal getInstance() {
        return INSTANCE;
    }

    public synchronized void save(SystemMessage message) throws Exception {
        saved.add(message);
    }

    public synchronized List<SystemMessage> getSaved() {
        return new ArrayList<SystemMessage>(saved);
    }
}
