package com.fr.web.core;

import com.fr.data.NetworkHelper;
import com.fr.stable.web.Weblet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the live web sessions by id.
 */
public class SessionPoolManager {

    /**
     * ConcurrentHashMap rejects null keys, so every lookup by id must guard against a null id
     * first.
     */
    private static final Map<String, SessionIDInfor> SESSIONS = new ConcurrentHashMap<String, SessionIDInfor>();

    private SessionPoolManager() {
    }

    /**
     * Registers a session under a new id and returns the id.
     */
    public static String addSessionIDInfor(SessionIDInfor info) {
        // The id is set on the info before the info is put in the map, so a lookup never finds a
        // session without its id.
        String id = UUID.randomUUID().toString();
        info.setSessionID(id);
        SESSIONS.put(id, info);
        return id;
    }

    /**
     * Drops the session of the given id.
     */
    public static void closeSession(String id) {
        SESSIONS.remove(id);
    }

    public static boolean hasSessionID(String id) {
        // The null check is needed: containsKey(null) on a ConcurrentHashMap throws.
        return id != null && SESSIONS.containsKey(id);
    }

    /**
     * Returns the session of the given id when it is of the given kind, else null.
     */
    public static <T extends SessionIDInfor> T getSessionIDInfor(String id, Class<T> kind) {
        SessionIDInfor info = id == null ? null : SESSIONS.get(id);
        // isInstance(null) is false, so an unknown id and a session of another kind both give
        // null.
        return kind.isInstance(info) ? kind.cast(info) : null;
    }

    /**
     * Returns the id of the registered session that the request names, or null when it names
     * none that is registered. Opening a template for a request that names no session is the
     * view's job, not this one's.
     */
    public static String getOrGenerateSessionIDWithCheckRegister(HttpServletRequest req, HttpServletResponse res) {
        String id = NetworkHelper.getHTTPRequestSessionIDParameter(req);
        return hasSessionID(id) ? id : null;
    }

    /**
     * Returns the id of the registered session that the request names for the weblet, or null
     * when it names none that is registered.
     */
    public static String generateSessionID(HttpServletRequest req, HttpServletResponse res, Weblet weblet) {
        // This only looks a session up; it never creates or registers one.
        return getOrGenerateSessionIDWithCheckRegister(req, res);
    }
}
