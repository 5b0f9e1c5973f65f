package com.fr.form;

import com.fr.form.ui.Widget;

import java.util.HashMap;
import java.util.Map;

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
    default Map<String, Object> getWidgetDefaultValueMap() {
        // A new map on each call, so filling it changes nothing in the form.
        return new HashMap<String, Object>();
    }
}
