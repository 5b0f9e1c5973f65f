package com.fr.plugin.chart.service;

import com.fr.plugin.chart.map.layer.WMSLayer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads the layers of a WMS capabilities document.
 */
public class WMSFactory {

    private WMSFactory() {
    }

    /**
     * The named layers of the capabilities document (every {@code Layer} element with a
     * {@code Name} child), in document order.
     */
    public static List<WMSLayer> readLayers(String capabilities) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName and getElementsByTagNameNS; without it,
        // local names come back null and no Name would match.
        factory.setNamespaceAware(true);
        // External entities and DTDs are never fetched, so parsing reads only the given string.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        NodeList layers = factory.newDocumentBuilder().parse(new InputSource(new StringReader(capabilities)))
                .getElementsByTagNameNS("*", "Layer");
        List<WMSLayer> result = new ArrayList<WMSLayer>();
        for (int i = 0; i < layers.getLength(); i++) {
            // Only direct children are searched, and only the first Name is taken, so a Layer
            // without its own Name (a group layer) adds nothing.
            for (Node child = layers.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && "Name".equals(child.getLocalName())) {
                    result.add(new WMSLayer(child.getTextContent().trim()));
                    break;
                }
            }
        }
        return result;
    }
}
