// Stand-in for the report engine's write submitters (report calculation engine): keeps whether its
// XML says the submitter is a built-in one.
package com.fr.report.write;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One submit of a write report, written as {@code <SubmitVisitor name="..." builtin="true"/>}.
 */
public class SubmitVisitor implements XMLable {

    private String name = "";
    private boolean builtin;

    public SubmitVisitor() {
    }

    public SubmitVisitor(String name, boolean builtin) {
        this.name = name;
        this.builtin = builtin;
    }

    /**
     * Whether the submit is the engine's own database submit rather than a custom class.
     */
    public boolean isBuiltin() {
        return builtin;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", "");
            builtin = reader.getAttrAsBoolean("builtin", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("name", name).attr("builtin", builtin);
    }

    @Override
    public SubmitVisitor clone() throws CloneNotSupportedException {
        return (SubmitVisitor) super.clone();
    }
}
