package com.fr.base.frpx.pack;

import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;

/**
 * The summary of a zip package, read from its {@code summary.xml} entry.
 */
public class ZipPartSummaryManager extends PartSummaryManager {

    public ZipPartSummaryManager(InputStream in, ZipPackage pkg) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(in);
        // A null reader or another root element is rejected before anything is registered.
        if (reader == null || !SUMMARY_TAG.equals(reader.getTagName())) {
            throw new IllegalArgumentException("No " + SUMMARY_TAG + " element");
        }
        reader.readXMLObject(r -> {
            // Elements other than Part children are ignored. The stream is left open for the
            // caller.
            if (r.isChildNode() && PART_TAG.equals(r.getTagName())) {
                register(new PartSummary(r.getAttrAsString("name", null), r.getAttrAsString("contentType", null)));
            }
        });
    }
}
