package com.fr.form.ui;

import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;

/**
 * A widget that holds a value the user submits.
 */
public interface DataControl {

    WidgetValue getWidgetValue();

    void setWidgetValue(WidgetValue widgetValue);

    /**
     * The parameters the widget's value depends on.
     */
    String[] dependence(CalculatorProvider cal);

    /**
     * The display format of the value, empty for none.
     */
    String getFormatText();

    /**
     * The widget's default value computed in the parameter calculation, as text.
     */
    String getDataBindDefaultValue(Calculator parameterCal);
}
