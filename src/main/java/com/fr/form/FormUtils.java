/*
 * Collects the parameter names a form value depends on. A formula is parsed for the parameters it
 * references. A data binding with a key yields the parameters of its named table data, each with a
 * leading $. Any other value, a parse failure, or missing table data gives an empty array.
 */
package com.fr.form;

import com.fr.base.BaseFormula;
import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.form.data.DataBinding;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import antlr.ANTLRException;

public class FormUtils {

    public static String[] getDependence(Object key, CalculatorProvider cal) {
        if(key instanceof BaseFormula) {
            try {
                return Calculator.relatedParameters(((BaseFormula) key).getContent());
            } catch (ANTLRException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                // A formula that fails to parse is logged and treated as having no dependences, so
                // the caller does not get the exception.
                return new String[0];
            }
        } else if (key instanceof DataBinding && ((DataBinding) key).getDataBindingKey() != null) {
            // cal is cast to Calculator here and below, so callers must pass that subtype.
            TableData data = TableDataAssist.getTableData((Calculator)cal, ((DataBinding) key).getDataSourceName());

            if(data != null) {
                ParameterProvider[] parameters = data.getParameters((Calculator)cal);
                String[] vars = new String[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    // Names are normalised to start with $: "year" becomes "$year", and "$year"
                    // stays as it is.
                    vars[i] = parameters[i].getName().charAt(0) == '$' ? parameters[i].getName() : "$" + parameters[i].getName();
                }
                return vars;
            }
        }
        return new String[0];
    }
}
