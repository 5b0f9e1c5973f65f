package com.fr.base;

import com.fr.stable.AssistUtils;
import com.fr.stable.ParameterProvider;

/**
 * A named parameter with a value.
 */
public class Parameter implements ParameterProvider {

    private String name;
    private Object value;

    public Parameter() {
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String valueToString() {
        // A null value gives empty text, so a query mark for it is replaced by nothing.
        return value == null ? "" : value.toString();
    }

    /**
     * Shallow: the clone shares the value object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when name and value both match, nulls included; hashCode uses the same two fields.
        return o instanceof Parameter
                && AssistUtils.equals(name, ((Parameter) o).name)
                && AssistUtils.equals(value, ((Parameter) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, value);
    }
}
