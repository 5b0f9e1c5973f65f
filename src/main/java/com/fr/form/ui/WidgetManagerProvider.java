package com.fr.form.ui;

import com.fr.base.IconManager;

import java.util.Iterator;

/**
 * The server's predefined widget configurations, by name, and its widget icons.
 */
public interface WidgetManagerProvider {

    String fileName();

    /**
     * The names are the keys that getWidgetConfig accepts.
     */
    Iterator getWidgetConfigNameIterator();

    IconManager getIconManager();

    WidgetConfig getWidgetConfig(String name);

    /**
     * Puts the configuration under the name, where getWidgetConfig finds it.
     */
    void putWidgetConfig(String name, WidgetConfig widgetConfig);

    boolean renameWidgetConfig(String oldName, String newName);

    void removeWidgetConfig(String name);

    void clearAllWidgetConfig();
}
