package com.fr.base;

import com.fr.stable.script.NameSpace;

import java.util.Map;

/**
 * A scope whose variables are the entries of a parameter map; names match ignoring case.
 */
public class ParameterMapNameSpace implements NameSpace {

    private final Map<?, ?> parameters;

    private ParameterMapNameSpace(Map<?, ?> parameters) {
        this.parameters = parameters;
    }

    /**
     * Creates the scope of the given parameter map; later changes to the map are seen.
     */
    public static ParameterMapNameSpace create(Map<?, ?> parameters) {
        return new ParameterMapNameSpace(parameters);
    }

    @Override
    public Object getVariable(Object var, Object calculator) {
        if (var == null || parameters == null) {
            return null;
        }
        // The exact key is tried first; a key whose value is null falls through to the scan.
        Object value = parameters.get(var);
        if (value != null) {
            return value;
        }
        for (Map.Entry<?, ?> entry : parameters.entrySet()) {
            // Keys are compared as text ignoring case; the first match in the map's iteration
            // order is returned.
            if (entry.getKey() != null && var.toString().equalsIgnoreCase(entry.getKey().toString())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
