package com.fr.plugin.chart.helper;

import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.chartattr.ChartXMLCompatibleUtils;
import com.fr.plugin.chart.custom.CustomDefinition;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads the chart data definitions of the van charts.
 */
public class DefinitionXmlHelper {

    private DefinitionXmlHelper() {
    }

    /**
     * The definition of the element the reader stands at, by its tag: a combined chart's
     * definition, or a definition of the charts (see ChartXMLCompatibleUtils); null for any other
     * element.
     */
    public static TopDefinitionProvider readDefinition(XMLableReader reader) {
        // The combined chart's tag is tried first; every other tag goes to
        // ChartXMLCompatibleUtils.
        if (CustomDefinition.XML_TAG.equals(reader.getTagName())) {
            CustomDefinition definition = new CustomDefinition();
            // Reads the element's content into the new definition before it is answered.
            reader.readXMLObject(definition);
            return definition;
        }
        return ChartXMLCompatibleUtils.readDefinition(reader);
    }
}
