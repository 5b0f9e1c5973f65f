/*
 * Copies request-derived URLs and server details into the calculator's thread-saved parameters so
 * that later formula evaluation can read them.
 */
package com.fr.report;

import com.fr.base.ServerConfig;
import com.fr.config.ServerPreferenceConfig;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;

import javax.servlet.http.HttpServletRequest;

public class VersionTransition {

    /**
     * Uses the report view path when the caller gives none.
     */
    public static void saveCalculatorContext(HttpServletRequest request) {
        saveCalculatorContext(request, "/view/report");
    }

    public static void saveCalculatorContext(HttpServletRequest request, String urlPath) {
        // Example: with context path "/app", servlet name "srv" and the default path, report
        // becomes "/app/srv/view/report".
        String report = request.getContextPath() + "/" + ServerConfig.getInstance().getServletName() + urlPath;
        // 远程设计url
        Calculator.setThreadSavedParameter("remoteServletURL", report);
        // Besides the thread-saved copy, the same URL is registered with StableFactory under the
        // same key, and again for servletURL below.
        StableFactory.registerMarkedObject("remoteServletURL", report);
        // 模板运行url
        Calculator.setThreadSavedParameter("servletURL", report);
        StableFactory.registerMarkedObject("servletURL", report);
        // All values are stored as strings, so the heartbeat flag and the port are converted
        // first.
        Calculator.setThreadSavedParameter("session_heart_beat", Boolean.toString(ServerPreferenceConfig.getInstance().isSendHeartBeat()));
        Calculator.setThreadSavedParameter("serverSchema", request.getScheme());
        Calculator.setThreadSavedParameter("serverName", request.getServerName());
        Calculator.setThreadSavedParameter("serverPort", Integer.toString(request.getServerPort()));
    }
}
