package com.fr.chart.phantom.server;

import com.fr.base.FRContext;
import com.fr.chart.phantom.utils.ServerUtils;

import java.util.TimerTask;

/**
 * Runs when a request to the render server takes too long: the server is closed, so that the
 * waiting request fails and the server is restarted.
 */
public class TimeOut extends TimerTask {

    private final Server server;
    private final String type;

    public TimeOut(Server server, String type) {
        this.server = server;
        this.type = type;
    }

    @Override
    public void run() {
        FRContext.getLogger().info(server.getServerInfo() + type + " timed out");
        // No log path is passed, so the close goes into no log file; only the info line above
        // records it.
        ServerUtils.close(server.getHost(), server.getPort(), null);
    }
}
