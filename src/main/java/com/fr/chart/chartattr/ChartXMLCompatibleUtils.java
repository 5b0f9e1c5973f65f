package com.fr.chart.chartattr;

import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.chartdata.TopDefinition;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.stable.xml.XMLableReader;

import java.lang.reflect.Modifier;

/**
 * Reading of chart XML written by older versions.
 */
public class ChartXMLCompatibleUtils {

    private ChartXMLCompatibleUtils() {
    }

    /**
     * Takes the lines (when isLine) or the markers of the series away, as an older "show line" or
     * "show marker" switch that was off did.
     */
    public static void changeAttrNone(ConditionCollection collection, boolean isLine) {
        if (isLine) {
            collection.getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(0));
        } else {
            collection.getDefaultAttr().addDataSeriesCondition(new AttrMarkerType("NullMarker"));
        }
    }

    /**
     * Reads the data definition the reader stands at: the definition class of that simple name
     * in com.fr.chart.chartdata. Any other element gives null.
     */
    public static TopDefinition readDefinition(XMLableReader reader) {
        try {
            // The tag name becomes the simple class name; a tag naming no class throws
            // ClassNotFoundException and ends in null.
            Class<?> clazz = Class.forName("com.fr.chart.chartdata." + reader.getTagName());
            // Class.forName has already run the class's static initializer, even when it turns out
            // not to be a concrete definition.
            if (TopDefinition.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers())) {
                // A missing or inaccessible no-argument constructor, or one that throws, raises a
                // ReflectiveOperationException, so the result is null.
                TopDefinition definition = (TopDefinition) clazz.getDeclaredConstructor().newInstance();
                reader.readXMLObject(definition);
                return definition;
            }
        } catch (ReflectiveOperationException ignore) {
            // not a definition
        }
        return null;
    }
}
