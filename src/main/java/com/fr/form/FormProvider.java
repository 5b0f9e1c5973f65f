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

    /**
     * The default values of the form's widgets by widget name; empty for a form that gives none.
     */
    default java.util.Map<String, Object> getWidgetDefaultValueMap() {
        return new java.util.HashMap<String, Object>();
    }
}
