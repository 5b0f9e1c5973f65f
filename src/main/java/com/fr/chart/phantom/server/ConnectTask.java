package com.fr.chart.phantom.server;

import com.fr.chart.phantom.utils.ServerUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the render server at a fixed interval whether it is alive, and logs when it is not.
 */
public class ConnectTask {

    private final int interval;
    private final String host;
    private final int port;
    private String log;
    private LogLevel logLevel = LogLevel.ERROR;
    private Timer timer;

    public ConnectTask(int interval, String host, int port) {
        this.interval = interval;
        this.host = host;
        this.port = port;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void start() {
        // The thread is a daemon, so the timer never keeps the JVM alive. The thread name carries
        // the address.
        timer = new Timer("phantom-connect-" + host + ":" + port, true);
        // The first check runs after one interval, and then every interval milliseconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean alive = ServerUtils.checkServer(host, port);
                // Failures are always logged. Successes are logged only at DEBUG, the highest
                // constant of LogLevel.
                if (!alive || logLevel.compareTo(LogLevel.DEBUG) >= 0) {
                    // With no log path set, ServerUtils.log writes nothing.
                    ServerUtils.log(log, "[" + host + ":" + port + "] " + (alive ? "alive" : "not answering"));
                }
            }
        }, interval, interval);
    }
}
