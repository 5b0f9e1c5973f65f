package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of widget configurations: a description shown to the designer.
 */
public abstract class AbstractWidgetConfig implements WidgetConfig {

    private String description = StringUtils.EMPTY;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Description".equals(reader.getTagName())) {
            String text = reader.getElementValue();
            // A missing text becomes empty, so reading never leaves the description null.
            // setDescription can still store null, which hashCode allows for.
            description = text == null ? StringUtils.EMPTY : text;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // An empty description is not written; reading it back yields empty again.
        if (StringUtils.isNotEmpty(description)) {
            writer.startTAG("Description").textNode(description).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The only field is an immutable String, so a shallow copy is enough.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractWidgetConfig && ComparatorUtils.equals(((AbstractWidgetConfig) o).description, description);
    }

    @Override
    public int hashCode() {
        return description == null ? 0 : description.hashCode();
    }
}
