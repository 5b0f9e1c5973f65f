// Stand-in for the formula engine's calculator (formula engine): keeps the scopes, attributes and
// connections a calculation sees, and evaluates a formula of one term only (a number, a quoted
// string or a variable), as the parser stand-in in com.fr.parser reads one function call only.
package com.fr.script;

import com.fr.base.BaseFormula;
import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import antlr.ANTLRException;
import com.fr.parser.Expression;
import com.fr.parser.FunctionTable;
import com.fr.stable.script.Function;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the scopes of named variables and the attributes that a calculation sees. Names are
 * looked up in the scopes from the last pushed to the first.
 */
public class Calculator implements CalculatorProvider {

    private static final ThreadLocal<NameSpace> THREAD_SAVED = new ThreadLocal<NameSpace>();
    private static final ThreadLocal<Map<String, Object>> THREAD_PARAMETERS = ThreadLocal.withInitial(HashMap::new);
    private static final Pattern PARAMETER = Pattern.compile("\\$[\\p{L}_][\\p{L}\\p{N}_]*");
    private static final ThreadLocal<Map<String, Object>> SAVED_VARIABLES = ThreadLocal.withInitial(HashMap::new);

    private final LinkedList<NameSpace> nameSpaces = new LinkedList<NameSpace>();
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();
    private final Map<String, Object> variables = new HashMap<String, Object>();
    private ColumnRow currentFromColumnRow;
    private final Map<String, Connection> connections = new HashMap<String, Connection>();

    protected Calculator() {
    }

    /**
     * Creates a calculator with no scopes.
     */
    public static Calculator createCalculator() {
        Calculator calculator = new Calculator();
        if (THREAD_SAVED.get() != null) {
            calculator.pushNameSpace(THREAD_SAVED.get());
        }
        return calculator;
    }

    /**
     * Keeps a parameter for the request this thread serves, such as the servlet URL.
     */
    public static void setThreadSavedParameter(String name, Object value) {
        THREAD_PARAMETERS.get().put(name, value);
    }

    /**
     * The parameter this thread keeps under the name, or null.
     */
    public static Object getThreadSavedParameter(String name) {
        return THREAD_PARAMETERS.get().get(name);
    }

    /**
     * Keeps the scope for this thread: calculators that this thread creates afterwards see it.
     */
    public static void putThreadSavedNameSpace(NameSpace nameSpace) {
        THREAD_SAVED.set(nameSpace);
    }

    /**
     * Sets a variable of this calculator's own scope, seen after every pushed scope; a name set
     * with "$" is also found without it.
     */
    public void set(String name, Object value) {
        variables.put(name, value);
    }

    public void pushNameSpace(NameSpace nameSpace) {
        nameSpaces.addFirst(nameSpace);
    }

    public void removeNameSpace(NameSpace nameSpace) {
        nameSpaces.remove(nameSpace);
    }

    /**
     * Returns the value of the named variable in the innermost scope that has it, or null.
     */
    public Object resolveVariable(Object name) {
        for (NameSpace nameSpace : nameSpaces) {
            Object value = nameSpace.getVariable(name, this);
            if (value != null) {
                return value;
            }
        }
        return variables.containsKey(String.valueOf(name)) ? variables.get(String.valueOf(name)) : variables.get("$" + name);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void removeAttribute(Object key) {
        attributes.remove(key);
    }

    /**
     * The parameters ({@code $name}) a formula's text refers to, each once, in order of first use.
     */
    public static String[] relatedParameters(String statement) throws ANTLRException {
        Set<String> names = new LinkedHashSet<String>();
        if (statement != null) {
            Matcher matcher = PARAMETER.matcher(statement);
            while (matcher.find()) {
                names.add(matcher.group());
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Evaluates the formula's text and returns the value.
     */
    public Object evalValue(BaseFormula formula) throws UtilEvalError {
        return eval(formula.getContent());
    }

    @Override
    public Object evalValue(String statement) throws UtilEvalError {
        return eval(statement);
    }

    /**
     * Evaluates a formula made of one term: a number, a quoted string, or a variable named with or
     * without {@code $}, looked up in the scopes; an unknown variable gives null. The rest of the
     * formula language belongs to the report engine.
     */
    public Object eval(String statement) throws UtilEvalError {
        if (statement == null) {
            return null;
        }
        String text = statement.trim();
        if (text.startsWith("=")) {
            text = text.substring(1).trim();
        }
        if (text.length() == 0) {
            return null;
        }
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        try {
            return text.indexOf('.') < 0 ? (Object) Long.valueOf(text) : (Object) Double.valueOf(text);
        } catch (NumberFormatException e) {
            // not a number: a variable
        }
        String name = text.startsWith("$") ? text.substring(1) : text;
        if (!PARAMETER.matcher("$" + name).matches()) {
            throw new UtilEvalError("Can't evaluate " + statement);
        }
        return resolveVariable(name);
    }

    /**
     * Parses the formula's text into its expression.
     *
     * @throws ANTLRException when the text is not a well-formed formula
     */
    public Expression parse(String statement) throws ANTLRException {
        return Expression.parse(statement);
    }

    /**
     * The function of the formula language with the name, or null when there is none.
     */
    public Function resolveMethod(String name) {
        return FunctionTable.get(name);
    }

    /**
     * Returns the scope this thread keeps for the calculators it creates (the session's scope),
     * or null.
     */
    public static NameSpace getSavedSessionNameSpace() {
        return THREAD_SAVED.get();
    }

    /**
     * The cell the calculation stands at, or null.
     */
    public ColumnRow getCurrentFromColumnRow() {
        return currentFromColumnRow;
    }

    public void setCurrentFromColumnRow(ColumnRow columnRow) {
        this.currentFromColumnRow = columnRow;
    }

    /**
     * Lends the connection of the named database to what the calculation runs, such as formulas
     * that query it.
     */
    public void putConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    /**
     * The connection lent under the name, or null.
     */
    public Connection getConnection(String name) {
        return connections.get(name);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }

    /**
     * Returns the variables this thread keeps for the calculations it runs, such as the servlet
     * address a request was made to; changes to the map are kept.
     */
    public static Map<String, Object> getSavedVariables() {
        return SAVED_VARIABLES.get();
    }
}
