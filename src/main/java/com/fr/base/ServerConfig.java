package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The server's web settings: the names and mapping of its servlets and its charset.
 */
public class ServerConfig extends DefaultConfiguration {

    /**
     * Defaults held until another value is set; each getter returns the value held at the time of
     * the call.
     */
    private Conf<String> servletName = Holders.simple("decision");
    private Conf<String> reportServletName = Holders.simple("ReportServer");
    private Conf<String> reportServletMapping = Holders.simple("/ReportServer");
    private Conf<String> serverCharset = Holders.simple("UTF-8");

    public static ServerConfig getInstance() {
        return (ServerConfig) ConfigContext.getConfigInstance(ServerConfig.class);
    }

    public String getServletName() {
        return servletName.get();
    }

    public String getReportServletName() {
        return reportServletName.get();
    }

    public String getReportServletMapping() {
        return reportServletMapping.get();
    }

    public String getServerCharset() {
        return serverCharset.get();
    }
}
