package com.fr.web.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.script.Calculator;
import com.fr.stable.web.SessionProvider;

import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The state a web session keeps on the server: its id, the template it shows and the parameters
 * it was opened with. {@link SessionPoolManager} holds the live ones.
 */
public abstract class SessionIDInfor implements SessionProvider {

    private String sessionID;
    private final String relativePath;
    /**
     * The given parameters are copied in, so later changes to the caller's map do not reach the
     * session.
     */
    private final Map<String, Object> parameterMap = new HashMap<String, Object>();

    protected SessionIDInfor(String relativePath, Map<String, Object> parameters) {
        this.relativePath = relativePath;
        if (parameters != null) {
            this.parameterMap.putAll(parameters);
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * Package-private, so only the pool in this package sets the id; the id stays null until the
     * session is registered.
     */
    void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Returns the path of the template, relative to the reportlets folder.
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Returns the parameters the session was opened with.
     */
    public Map<String, Object> getParameterMap() {
        // This is the live map, not a copy: putting into it changes the session's parameters.
        return parameterMap;
    }

    /**
     * Returns the value of a parameter the session was opened with, or null.
     */
    public Object getParameterValue(String name) {
        return parameterMap.get(name);
    }

    /**
     * Returns the title shown for the session: the template's file name without its folder and
     * extension.
     */
    public String getWebTitle() {
        // For "demo/sales.cpt" the title is "sales"; a null path gives "".
        String name = relativePath == null ? "" : relativePath.substring(relativePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".cpt", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Creates a calculator for a request of this session: the session's parameters are its scope,
     * kept for this thread as the saved session scope.
     */
    public Calculator createSessionCalculator(HttpServletRequest req,
                                                            HttpServletResponse res) {
        // The session's map is set as this thread's saved scope before the calculator is created;
        // req and res are not read.
        Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(parameterMap));
        return Calculator.createCalculator();
    }
}
