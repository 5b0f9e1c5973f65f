package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The platform's authority settings.
 */
public class AuthorityConfig extends DefaultConfiguration {

    /**
     * Whether users may only use the data connections granted to them.
     */
    private Conf<Boolean> dataConnectAuth = Holders.simple(false);

    public static AuthorityConfig getInstance() {
        return (AuthorityConfig) ConfigContext.getConfigInstance(AuthorityConfig.class);
    }

    public boolean isDataConnectAuth() {
        return dataConnectAuth.get();
    }

    public void setDataConnectAuth(boolean on) {
        dataConnectAuth.set(on);
    }
}
