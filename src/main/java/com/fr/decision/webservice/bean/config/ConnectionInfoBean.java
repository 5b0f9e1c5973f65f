package com.fr.decision.webservice.bean.config;

/**
 * A data connection as the web service hands it out, without its password.
 */
public class ConnectionInfoBean {

    private final String connectionName;

    /**
     * Only the name is held, so no password can be handed out.
     */
    public ConnectionInfoBean(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }
}
