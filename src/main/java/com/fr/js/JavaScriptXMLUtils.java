package com.fr.js;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads scripts from the XML elements that {@link GeneralXMLTools#writeXMLable} writes them to.
 */
public class JavaScriptXMLUtils {

    private JavaScriptXMLUtils() {
    }

    /**
     * Reads the script of the element the reader stands at, made by the class its
     * {@code class} attribute names; null when there is none.
     */
    public static JavaScript readJavaScript(XMLableReader reader) {
        // Throws ClassCastException when the named class makes something that is not a JavaScript.
        return (JavaScript) GeneralXMLTools.readXMLable(reader);
    }
}
