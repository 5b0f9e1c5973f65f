package com.fr.report.fit;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a template fits the browser window on a PC: its fit state (see {@link FitAttrState}) and
 * whether fonts scale with it.
 */
public class ReportFitAttr implements XMLable {

    public static final String XML_TAG = "ReportFitAttr";

    private int fitStateInPC;
    private boolean fitFont;

    public int fitStateInPC() {
        return fitStateInPC;
    }

    public void setFitStateInPC(int fitStateInPC) {
        this.fitStateInPC = fitStateInPC;
    }

    public boolean isFitFont() {
        return fitFont;
    }

    public void setFitFont(boolean fitFont) {
        this.fitFont = fitFont;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Values are taken only from an attribute tag. A missing attribute reads as state 0 and no
        // font fitting.
        if (reader.isAttr()) {
            fitStateInPC = reader.getAttrAsInt("fitStateInPC", 0);
            fitFont = reader.getAttrAsBoolean("fitFont", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Both values go out as attributes of one tag, the form readXML reads back.
        writer.startTAG(XML_TAG).attr("fitStateInPC", fitStateInPC).attr("fitFont", fitFont).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because both fields are primitives.
        return super.clone();
    }
}
