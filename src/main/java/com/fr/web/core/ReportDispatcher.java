package com.fr.web.core;

import com.fr.log.FineLoggerFactory;
import com.fr.module.BaseModule;
import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each report request to the service registered for its "op" parameter.
 */
public class ReportDispatcher {

    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();
    /**
     * A plain list is used, guarded by the class lock that both methods using it take.
     */
    private static final List<BaseModule> PENDING_MODULES = new ArrayList<BaseModule>();

    /**
     * Takes the module's services when a request first asks for an op that no registered service
     * answers. Services are made only then, because some of them can load only on a licensed
     * server.
     */
    public static synchronized void registerModuleServices(BaseModule module) {
        PENDING_MODULES.add(module);
    }

    /**
     * Registers the services of the modules waiting; a module whose service classes can't load is
     * reported and leaves its services unregistered.
     */
    private static synchronized void registerPendingModules() {
        for (BaseModule module : PENDING_MODULES) {
            try {
                // A LinkageError, such as NoClassDefFoundError, is caught per module, so the other
                // modules still register.
                registerGroupService(module.service4Register());
            } catch (LinkageError e) {
                FineLoggerFactory.getLogger().error("Services of " + module.getClass().getName() + " not registered: " + e, e);
            }
        }
        // The list is cleared only after the whole loop. Any other exception leaves every module
        // pending, and the next lookup tries them all again. A module that failed with a
        // LinkageError is not retried.
        PENDING_MODULES.clear();
    }

    /**
     * Registers each service under its op, replacing a service registered under the same op.
     */
    public static void registerGroupService(Service[] services) {
        for (Service service : services) {
            // Order matters: a later service with the same op replaces an earlier one.
            registerService(service);
        }
    }

    public static void registerService(Service service) {
        // A null op throws NullPointerException, since ConcurrentHashMap rejects null keys.
        SERVICES.put(service.actionOP(), service);
    }

    /**
     * The service registered for the op, or null. Asking for an op that no service answers first
     * takes the services of the modules waiting.
     */
    public static Service getService(String op) {
        if (op == null) {
            // This check is needed because ConcurrentHashMap.containsKey throws on null. A null op
            // also never triggers registration.
            return null;
        }
        if (!SERVICES.containsKey(op)) {
            // Two threads may both get here. The method is synchronized, so the second finds the
            // list empty. Each unknown op costs this call on every lookup.
            registerPendingModules();
        }
        return SERVICES.get(op);
    }

    /**
     * Answers the request with the service of its op; a request whose op has no service gets 404.
     */
    public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String op = req.getParameter("op");
        Service service = getService(op);
        if (service == null) {
            // A request without op is answered "No service for op null".
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No service for op " + op);
            return;
        }
        service.process(req, res, op, req.getParameter("sessionID"));
    }
}
