package com.fr.base;

import com.fr.data.api.TableDataAssist;
import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;

/**
 * A scope whose variables are the data sets of the template the calculator works for, by name.
 */
public class TableDataNameSpace implements NameSpace {

    /**
     * Stateless, so one instance serves every calculator.
     */
    private static final TableDataNameSpace INSTANCE = new TableDataNameSpace();

    public static TableDataNameSpace getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getVariable(Object var, Object calculator) {
        // Outside a calculator, or for a null name, this scope has no variables.
        if (!(calculator instanceof Calculator) || var == null) {
            return null;
        }
        return TableDataAssist.getTableData((Calculator) calculator, var.toString());
    }
}
