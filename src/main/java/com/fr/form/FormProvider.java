package com.fr.form;

import com.fr.form.ui.Widget;

/**
 * A form template, whose widgets are found by name.
 */
public interface FormProvider {

    /**
     * The widget of the name anywhere in the form, or null.
     */
    Widget getWidgetByName(String name);
}
