package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The server's preferences for its web pages.
 */
public class ServerPreferenceConfig extends DefaultConfiguration {

    /**
     * Whether report pages keep their sessions alive by sending heart beats.
     */
    private Conf<Boolean> sendHeartBeat = Holders.simple(true);

    /**
     * Whether report pages are sent gzip-compressed to browsers that take it.
     */
    private Conf<Boolean> supportGzip = Holders.simple(true);

    public static ServerPreferenceConfig getInstance() {
        // Returns the same instance on every call until the current workspace changes.
        return (ServerPreferenceConfig) ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
    }

    public boolean isSendHeartBeat() {
        return sendHeartBeat.get();
    }

    public void setSendHeartBeat(boolean send) {
        sendHeartBeat.set(send);
    }

    public boolean isSupportGzip() {
        return supportGzip.get();
    }

    public void setSupportGzip(boolean support) {
        supportGzip.set(support);
    }
}
