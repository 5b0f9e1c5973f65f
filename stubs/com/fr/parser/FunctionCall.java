// Stand-in for the formula engine's parse tree (formula engine): a call of a named function.
package com.fr.parser;

/**
 * A call of a function by name, with the text of its arguments.
 */
public class FunctionCall {

    private final String name;
    private final String arguments;

    public FunctionCall(String name, String arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public String getArguments() {
        return arguments;
    }
}
