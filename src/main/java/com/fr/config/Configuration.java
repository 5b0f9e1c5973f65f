package com.fr.config;

/**
 * A configuration: its {@link com.fr.config.holder.Conf} fields hold values that the configuration
 * store keeps in the workspace under the configuration's namespace. Instances come from
 * {@link ConfigContext#getConfigInstance(Class)}, which reads the stored values back.
 */
public abstract class Configuration implements Cloneable {

    /**
     * The namespace the values of this configuration are stored under.
     */
    public abstract String getNameSpace();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
