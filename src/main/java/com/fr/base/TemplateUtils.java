package com.fr.base;

import com.fr.locale.InterProviderFactory;
import com.fr.script.Calculator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders text templates whose {@code ${name}} marks stand for variables of a calculator.
 */
public class TemplateUtils {

    /**
     * A mark runs to the first closing brace; ${} gives an empty name and an unclosed ${ stays
     * literal.
     */
    private static final Pattern MARK = Pattern.compile("\\$\\{([^}]*)\\}");

    private TemplateUtils() {
    }

    /**
     * Replaces each {@code ${name}} mark with the value of the variable of that name (trimmed) in
     * the calculator's scopes; a variable with no value gives empty text.
     */
    public static String renderTpl(Calculator calculator, String text) {
        if (text == null) {
            // Null text is returned as null, not as empty text.
            return null;
        }
        Matcher matcher = MARK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = calculator.resolveVariable(matcher.group(1).trim());
            // quoteReplacement keeps $ and \ in the value literal; without it a value of "$1"
            // would be read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Renders the text with a calculator that has no variables.
     */
    public static String render(String text) throws Exception {
        return renderTpl(Calculator.createCalculator(), text);
    }

    /**
     * The text of the key in the server's language.
     */
    public static String i18nTpl(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }

    /**
     * Writes the class path template at the path with each {@code ${name}} mark replaced by the
     * map's value of that name; a name the map lacks gives empty text.
     */
    public static void dealWithTemplate(String path, PrintWriter writer, Map<String, Object> map) throws IOException {
        String text = BaseUtils.readResourceAsString(path);
        if (text == null) {
            // A missing resource fails with the path instead of writing an empty page.
            throw new FileNotFoundException(path);
        }
        Matcher matcher = MARK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Names are trimmed, so ${ title } and ${title} read the same key; the lookup here is
            // case-sensitive.
            Object value = map.get(matcher.group(1).trim());
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(sb);
        writer.print(sb);
    }
}
