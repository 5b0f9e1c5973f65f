package com.fr.stable.xml;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;

/**
 * Writes the XML of values shared by many kinds of objects.
 */
public class StableXMLUtils {

    private StableXMLUtils() {
    }

    /**
     * Writes the parameters as a {@code Parameters} element, each as a {@code Parameter} with its
     * name in {@code Attributes} and its value as an {@code O} element; nothing when there are none.
     */
    public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] parameters) {
        // Null or empty writes nothing, not even an empty Parameters element.
        if (ArrayUtils.isEmpty(parameters)) {
            return;
        }
        writer.startTAG("Parameters");
        for (ParameterProvider parameter : parameters) {
            writer.startTAG("Parameter");
            // Written as the self-closed <Attributes name="..."/>. A null name leaves the
            // attribute out.
            writer.startTAG("Attributes").attr("name", parameter.getName()).end();
            // The value's O element follows Attributes inside the same Parameter.
            GeneralXMLTools.writeObject(writer, parameter.getValue());
            // Closes Parameter; the end after the loop closes Parameters.
            writer.end();
        }
        writer.end();
    }
}
