package com.fr.report.mobile;

import com.fr.base.mobile.MobileFitAttrState;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mobile attributes of a report block write and read their XML and JSON.
 */
class ElementCaseMobileAttrTest {

    /**
     * Parses the XML into a fresh attribute object, so every value not in the XML is left at its
     * default.
     */
    private static ElementCaseMobileAttr read(String xml) throws Exception {
        ElementCaseMobileAttr attr = new ElementCaseMobileAttr();
        XMLableReader.createXMLableReader(xml).readXMLObject(attr);
        return attr;
    }

    @Test
    void xmlAndJsonRoundTrip() throws Exception {
        // The first argument is the horizontal state, the second the vertical.
        ElementCaseMobileAttr attr = new ElementCaseMobileAttr(MobileFitAttrState.VERTICAL, MobileFitAttrState.NONE);
        attr.setZoom(false);
        attr.setRefresh(true);
        attr.setAllowFullScreen(true);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        attr.writeXML(writer);
        writer.flush();

        ElementCaseMobileAttr read = read(out.toString());
        assertEquals(MobileFitAttrState.VERTICAL, read.getHorziontalAttr());
        assertEquals(MobileFitAttrState.NONE, read.getVerticalAttr());
        assertFalse(read.isZoom());
        assertTrue(read.isRefresh() && read.isAllowFullScreen());

        JSONObject json = new JSONObject();
        read.createJSONConfig(json);
        // The JSON carries the states as numbers: 2 for VERTICAL and 4 for NONE.
        assertEquals(2, json.getJSONObject("fitConfig").getInt("horFit"));
        assertEquals(4, json.getJSONObject("fitConfig").getInt("verFit"));
        assertFalse(json.getJSONObject("toolbarConfig").getBoolean("zoom"));
        assertTrue(json.getBoolean("allowFullScreen"));
        assertFalse(json.getBoolean("hash5"));
    }

    @Test
    void missingAndUnknownAttributesFallBack() throws Exception {
        // The unknown value 9 and the missing vertical attribute both fall back to DEFAULT. Zoom
        // defaults to on and full screen to off.
        ElementCaseMobileAttr read = read("<ElementCaseMobileAttrProvider horizontal=\"9\"/>");
        assertEquals(MobileFitAttrState.DEFAULT, read.getHorziontalAttr());
        assertEquals(MobileFitAttrState.DEFAULT, read.getVerticalAttr());
        assertTrue(read.isZoom());
        assertFalse(read.isAllowFullScreen());
        // The style type is always "default", whatever name is given. The descriptor returns that
        // name.
        assertEquals("default", new DefaultMobileParamStyle("Plain").getStyleType());
        assertEquals("Plain", new DefaultMobileParamStyle("Plain").descriptor());
    }
}
