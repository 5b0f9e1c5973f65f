package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;

/**
 * The platform's settings against SQL injection.
 */
public class PreventSqlInjConfig extends DefaultConfiguration {

    /**
     * The cast holds because the instance is looked up by this same class.
     */
    public static PreventSqlInjConfig getInstance() {
        return (PreventSqlInjConfig) ConfigContext.getConfigInstance(PreventSqlInjConfig.class);
    }
}
