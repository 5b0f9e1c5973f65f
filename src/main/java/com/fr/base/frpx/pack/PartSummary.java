package com.fr.base.frpx.pack;

/**
 * The entry of a part in a package's summary: the part's name in the package and its content type.
 */
public class PartSummary {

    private final String partName;
    private final String contentType;

    public PartSummary(String partName, String contentType) {
        this.partName = partName;
        this.contentType = contentType;
    }

    public String getPartName() {
        return partName;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Whether the entry names a part: a name that is neither empty nor the summary itself.
     */
    public boolean check() {
        // Null and "" fail; the match is case-sensitive, so "Summary.xml" passes.
        return partName != null && partName.length() > 0 && !PartSummaryManager.SUMMARY_NAME.equals(partName);
    }
}
