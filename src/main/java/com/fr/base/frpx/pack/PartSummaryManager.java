package com.fr.base.frpx.pack;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.zip4j.io.ZipOutputStream;
import com.fr.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The summary of a package: the parts it holds, written as the {@code summary.xml} entry
 * {@code <Summary><Part name="..." contentType="..."/>...</Summary>}. Only parts registered here are
 * saved and read.
 */
public class PartSummaryManager {

    public static final String SUMMARY_NAME = "summary.xml";
    static final String SUMMARY_TAG = "Summary";
    static final String PART_TAG = "Part";

    private final Map<String, PartSummary> summaries = new LinkedHashMap<String, PartSummary>();

    public void register(PartSummary summary) {
        // Keyed by part name; registering a name again replaces its entry but keeps its first
        // position in the output.
        summaries.put(summary.getPartName(), summary);
    }

    public boolean isSummaryRegister(String partName) {
        return summaries.containsKey(partName);
    }

    /**
     * The summary of the part, or null when it is not registered.
     */
    public PartSummary getSummary(String partName) {
        return summaries.get(partName);
    }

    public Collection<PartSummary> getSummaries() {
        // A live view, so later registrations show through.
        return summaries.values();
    }

    /**
     * Writes the summary as the package's {@code summary.xml} entry.
     */
    public void save(ZipOutputStream zos) throws IOException {
        // Built in memory first so the zip entry is written in one piece.
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(xml);
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.startTAG(SUMMARY_TAG);
        for (PartSummary summary : summaries.values()) {
            writer.startTAG(PART_TAG).attr("name", summary.getPartName()).attr("contentType", summary.getContentType()).end();
        }
        writer.end();
        // Flushes the writer's buffer; without it toByteArray could miss the tail.
        writer.flush();
        ZipParameters params = new ZipParameters();
        // Method 8 is the zip format's deflate.
        params.setCompressionMethod(8);
        // The data comes from the stream and not from a file, hence the null file below and the
        // explicit entry name.
        params.setSourceExternalStream(true);
        params.setFileNameInZip(SUMMARY_NAME);
        try {
            zos.putNextEntry(null, params);
            zos.write(xml.toByteArray());
            zos.closeEntry();
        } catch (ZipException e) {
            // Wrapped so callers only handle IOException.
            throw new IOException(e);
        }
    }
}
