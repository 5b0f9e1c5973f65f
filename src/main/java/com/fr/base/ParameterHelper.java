package com.fr.base;

import com.fr.stable.ParameterProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts parameter values into the text of data set queries.
 */
public class ParameterHelper {

    /**
     * A mark ends at the first closing brace; an unclosed ${ is left as written.
     */
    private static final Pattern MARK = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * The query with each {@code ${name}} mark replaced by the text of the parameter of that name
     * (empty text when there is none), as the template's query is written to take it.
     */
    public static String analyzeCurrentContextTableData4Templatee(String query, ParameterProvider[] parameters) {
        Matcher matcher = MARK.matcher(query);
        StringBuffer sql = new StringBuffer();
        while (matcher.find()) {
            String text = "";
            if (parameters != null) {
                for (ParameterProvider parameter : parameters) {
                    // Names match ignoring case and the mark's surrounding spaces; the first
                    // matching parameter wins.
                    if (parameter.getName().equalsIgnoreCase(matcher.group(1).trim())) {
                        text = parameter.valueToString();
                        break;
                    }
                }
            }
            // quoteReplacement keeps $ and \ in values literal rather than read as group
            // references.
            matcher.appendReplacement(sql, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(sql);
        return sql.toString();
    }
}
