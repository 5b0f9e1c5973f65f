package com.fr.medial;

/**
 * A control widget seen through its name, availability and visibility.
 */
public interface MixinControlWidget {

    String getWidgetName();

    void setWidgetName(String widgetName);

    /**
     * Availability and visibility are separate properties, each with its own setter.
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);
}
