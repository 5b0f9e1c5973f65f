package com.fr.web.session;

import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.script.NameSpace;
import com.fr.web.core.SessionIDInfor;

/**
 * Helps calculations see a session.
 */
public class SessionIDInfo {

    private SessionIDInfo() {
    }

    /**
     * A scope whose variables are the parameters the session was opened with.
     */
    public static NameSpace asNameSpace(SessionIDInfor sessionIDInfo) {
        // Each parameter the session was opened with becomes a variable of the same name in the
        // scope.
        return ParameterMapNameSpace.create(sessionIDInfo.getParameterMap());
    }
}
