package com.fr.stable.xml;

/**
 * The version of the XML a file was written in.
 */
public class XMLVersion {

    /**
     * The first version written by 7.0.2, whose pie charts keep their data definition as read.
     */
    public static final String VERSION_702_FOR_CHART_PIE = "20120203";

    /**
     * The version this program writes its settings in.
     */
    public static final String CURRENT_VERSION = "20170715";

    /**
     * Null and blank are allowed; they count as current.
     */
    private final String version;

    public XMLVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }

    /**
     * Whether the file was written before 7.0.2; a file that names no version counts as current.
     */
    public boolean isBefore702_FOR_CHART_PIE() {
        return isBefore(VERSION_702_FOR_CHART_PIE);
    }

    /**
     * Whether the version is a date ({@code yyyyMMdd}) before the other.
     */
    public boolean isBefore(String other) {
        // Without a version, a file is never before anything, so it is never updated.
        if (version == null || version.trim().length() == 0) {
            return false;
        }
        try {
            // Trimmed, so " 123 " reads as 123. "other" is not trimmed. Eight-digit values compare
            // in date order, but "9" comes before "10".
            return Long.parseLong(version.trim()) < Long.parseLong(other);
        } catch (NumberFormatException e) {
            // A non-numeric value on either side gives false.
            return false;
        }
    }

    /**
     * Whether the file was written by an older version than this program writes, so its settings
     * need bringing up to date.
     */
    public boolean needVersionUpdate() {
        // True only for a numeric version below CURRENT_VERSION.
        return isBefore(CURRENT_VERSION);
    }
}
