package com.fr.form.ui;

import com.fr.stable.xml.XMLable;

/**
 * A predefined widget the designer offers by name: it makes the widget it stands for.
 */
public interface WidgetConfig extends XMLable {

    /**
     * A new widget of this configuration.
     */
    Widget toWidget();

    /**
     * Free text kept with the configuration, apart from the name it is registered under.
     */
    String getDescription();

    void setDescription(String description);
}
