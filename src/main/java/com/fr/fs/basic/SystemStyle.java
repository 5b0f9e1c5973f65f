package com.fr.fs.basic;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import java.util.Map;

/**
 * The look of the platform's pages: the title shown in the browser and the header's logo. It is kept in fsconfig.xml as the {@code SystemStyle} tag.
 */
public class SystemStyle implements XMLable {

    public static final String XML_TAG = "SystemStyle";

    private String title = "";
    private String logoImage = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    /**
     * Puts the style into the portal page's parameter map.
     */
    public void fillAttrToMap(Map<String, Object> paraMap) {
        // The map keys are the same names as the XML attributes.
        paraMap.put("title", title);
        paraMap.put("logoImage", logoImage);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only its own tag; any other child node leaves both values as they were.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // Missing attributes give the same defaults as the fields.
            this.title = reader.getAttrAsString("title", "");
            this.logoImage = reader.getAttrAsString("logoImage", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("title", title);
        writer.attr("logoImage", logoImage);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy; with only Strings the copy shares nothing that can change.
        return super.clone();
    }
}
