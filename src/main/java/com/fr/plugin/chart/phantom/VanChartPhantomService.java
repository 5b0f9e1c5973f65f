package com.fr.plugin.chart.phantom;

import com.fr.chart.phantom.server.LogLevel;
import com.fr.chart.phantom.server.Server;
import com.fr.log.FineLoggerFactory;

import java.io.File;

/**
 * Starts the chart render server and hands it to whoever renders charts on the server.
 * <p>
 * Settings (system properties): {@code fr.phantom.host} (127.0.0.1), {@code fr.phantom.port}
 * (34005), {@code fr.phantom.exec} (this JVM's java launcher) and {@code fr.phantom.script} (the
 * renderer stand-in's source, stubs/com/fr/chart/phantom/renderer/PhantomRenderer.java).
 */
public class VanChartPhantomService {

    private static final int SERVER_TIMEOUT = 10000;
    /**
     * Volatile so getServer sees the started server without taking the lock.
     */
    private static volatile Server server;

    /**
     * Starts the render server once; a failure to start is logged and the caller goes on.
     */
    public static synchronized void startPhantomService() {
        // Later calls return at once; after a failed start the field stays null, so the next call
        // tries again.
        if (server != null) {
            return;
        }
        Server newServer = new Server();
        // Integer.getInteger gives 34005 when the property is missing or not a number.
        newServer.init(System.getProperty("fr.phantom.host", "127.0.0.1"), Integer.getInteger("fr.phantom.port", 34005),
                SERVER_TIMEOUT, LogLevel.ERROR, "");
        // The default launcher is bin/java under java.home.
        newServer.registerExe(System.getProperty("fr.phantom.exec", new File(System.getProperty("java.home"), "bin/java").getPath()),
                System.getProperty("fr.phantom.script", "stubs/com/fr/chart/phantom/renderer/PhantomRenderer.java"), "");
        try {
            newServer.start();
            // Set only after start succeeds, so getServer never answers a server that failed to
            // start.
            server = newServer;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("The chart render server could not start: " + e.getMessage(), e);
        }
    }

    public static Server getServer() {
        return server;
    }
}
