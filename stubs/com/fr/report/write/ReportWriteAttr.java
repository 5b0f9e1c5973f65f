// Stand-in for the report engine's write attributes (report calculation engine): the submits its
// XML lists.
package com.fr.report.write;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The submits of a write report, written as {@code <SubmitVisitor/>} children.
 */
public class ReportWriteAttr implements XMLable {

    public static final String XML_TAG = "ReportWriteAttr";

    private List<SubmitVisitor> visitors = new ArrayList<SubmitVisitor>();

    public void addSubmitVisitor(SubmitVisitor visitor) {
        visitors.add(visitor);
    }

    public int getSubmitVisitorCount() {
        return visitors.size();
    }

    public SubmitVisitor getSubmitVisitor(int index) {
        return visitors.get(index);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "SubmitVisitor".equals(reader.getTagName())) {
            SubmitVisitor visitor = new SubmitVisitor();
            reader.readXMLObject(visitor);
            visitors.add(visitor);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (SubmitVisitor visitor : visitors) {
            writer.startTAG("SubmitVisitor");
            visitor.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public ReportWriteAttr clone() throws CloneNotSupportedException {
        ReportWriteAttr clone = (ReportWriteAttr) super.clone();
        clone.visitors = new ArrayList<SubmitVisitor>(visitors);
        return clone;
    }
}
