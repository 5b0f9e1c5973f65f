package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's general settings, kept by the configuration store in the workspace.
 */
public class ConfigManager extends DefaultConfiguration {

    private Conf<String> serverCharset = Holders.simple("UTF-8");
    /**
     * A plain map, not a Conf holder, with one value per class; a later put replaces the earlier
     * one. ConcurrentHashMap rejects a null class or attribute.
     */
    private final Map<Class, Object> globalAttributes = new ConcurrentHashMap<Class, Object>();

    public static ConfigManager getInstance() {
        return (ConfigManager) ConfigContext.getConfigInstance(ConfigManager.class);
    }

    public static ConfigManager getProviderInstance() {
        // Returns the same instance as getInstance.
        return getInstance();
    }

    /**
     * The charset of the pages and files the server sends, UTF-8 unless set.
     */
    public String getServerCharset() {
        return serverCharset.get();
    }

    public void setServerCharset(String charset) {
        serverCharset.set(charset);
    }

    /**
     * The server-wide attribute of the class, such as the web attributes every report starts
     * from, or null when none is set.
     */
    public Object getGlobalAttribute(Class type) {
        return globalAttributes.get(type);
    }

    public void putGlobalAttribute(Class type, Object attribute) {
        globalAttributes.put(type, attribute);
    }

    /**
     * Returns what sends the server's mail, through the mail settings.
     */
    public EmailManagerProvider getEmailManager() {
        return EmailManager.getInstance();
    }
}
