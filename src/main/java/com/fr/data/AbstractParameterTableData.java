package com.fr.data;

import com.fr.base.TableData;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A data set that declares parameters; when it is read, each takes the calculator's value of its
 * name, or else its own default value.
 */
public abstract class AbstractParameterTableData implements TableData {

    /**
     * Held in a reference so the whole list can be swapped at once; each read takes the list once.
     */
    protected final AtomicReference<List<ParameterProvider>> parameters = new AtomicReference<List<ParameterProvider>>(new ArrayList<ParameterProvider>());

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // The declared parameters themselves, not copies, so their values are the defaults.
        return parameters.get().toArray(new ParameterProvider[0]);
    }

    /**
     * Copies of the declared parameters holding the values this read uses: the calculator's value
     * of the name when it has one, else the default.
     */
    protected ParameterProvider[] processParameters(Calculator calculator) {
        List<ParameterProvider> declared = parameters.get();
        ParameterProvider[] values = new ParameterProvider[declared.size()];
        for (int i = 0; i < values.length; i++) {
            try {
                // Cloned so a value set for this read leaves the declared default untouched.
                values[i] = (ParameterProvider) declared.get(i).clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            Object value = calculator == null ? null : calculator.resolveVariable(values[i].getName());
            // No calculator, or a null from it, keeps the default.
            if (value != null) {
                values[i].setValue(value);
            }
        }
        return values;
    }
}
