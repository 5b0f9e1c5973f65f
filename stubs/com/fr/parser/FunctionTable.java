// Stand-in for the formula engine's function library (formula engine): the names and kinds of the
// functions it knows; no plug-in adds custom ones here.
package com.fr.parser;

import com.fr.stable.script.Function;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The functions of the formula language, by upper-case name.
 */
public class FunctionTable {

    private static final Map<String, Function> FUNCTIONS = new HashMap<String, Function>();

    static {
        add(Function.MATH, "SUM", "COUNT", "AVERAGE", "MAX", "MIN", "ROUND", "ABS", "INT", "MOD", "POWER", "SQRT");
        add(Function.TEXT, "LEN", "LEFT", "RIGHT", "MID", "UPPER", "LOWER", "TRIM", "CONCATENATE", "REPLACE", "FORMAT");
        add(Function.DATETIME, "NOW", "TODAY", "DATE", "YEAR", "MONTH", "DAY", "DATEDIF");
        add(Function.LOGIC, "IF", "AND", "OR", "NOT", "SWITCH");
        add(Function.ARRAY, "GREPARRAY", "INDEXOFARRAY", "UNIQUEARRAY");
        add(Function.REPORT, "ROW", "COL", "SHEETNAME", "REPORTNAME");
        add(Function.HA, "OFFSET");
    }

    private static void add(final String type, String... names) {
        for (final String name : names) {
            FUNCTIONS.put(name, new Function() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getType() {
                    return type;
                }
            });
        }
    }

    /**
     * The function of the name, in any case, or null when the language has none.
     */
    public static Function get(String name) {
        return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
    }
}
