package com.fr.plugin.injectable;

/**
 * The plug-in extension points known by a fixed tag name.
 */
public enum SpecialLevel {

    /**
     * The tag name is the same as the constant's name.
     */
    IndependentChartProvider("IndependentChartProvider");

    private final String tagName;

    SpecialLevel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
