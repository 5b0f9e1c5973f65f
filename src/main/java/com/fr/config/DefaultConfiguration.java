package com.fr.config;

/**
 * A configuration stored under its simple class name.
 */
public abstract class DefaultConfiguration extends Configuration {

    @Override
    public String getNameSpace() {
        // For example, ServerPreferenceConfig is stored in
        // config/ServerPreferenceConfig.properties.
        return getClass().getSimpleName();
    }
}
