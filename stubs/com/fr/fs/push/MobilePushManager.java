// Stand-in for the mobile push service: no push gateway can be reached here. It keeps what it is
// asked to push, so callers and tests can see it.
package com.fr.fs.push;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pushes messages to users' mobile devices.
 */
public class MobilePushManager {

    private static final MobilePushManager INSTANCE = new MobilePushManager();

    private final List<Object[]> pushed = new ArrayList<Object[]>();

    public static MobilePushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Pushes the message (a MobilePushMessage or a SystemMessage) to the users.
     */
    public synchronized void push(Object message, String[] userNames) {
        pushed.add(new Object[]{message, Arrays.asList(userNames)});
    }

    /**
     * What was pushed so far: each the message and the list of user names.
     */
    public synchronized List<Object[]> getPushed() {
        return new ArrayList<Object[]>(pushed);
    }
}
