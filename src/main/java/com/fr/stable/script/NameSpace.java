package com.fr.stable.script;

/**
 * A scope of named variables that a calculator looks names up in.
 */
public interface NameSpace {

    /**
     * Returns the value of the variable of the given name, or null when this scope has none.
     */
    Object getVariable(Object var, Object calculator);
}
