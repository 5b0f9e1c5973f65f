package com.fr.stable.version;

/**
 * The version of one part of the product: its locale name key, its code, version, level and the
 * resource that holds its build.
 */
public class ProductVersion {

    /**
     * A key to look the name up by locale, not the text shown.
     */
    private final String name;
    private final String code;
    private final String version;
    private final String level;
    private final String buildPath;

    /**
     * Every field is final and taken as given, nulls included, so a version never changes after
     * create.
     */
    private ProductVersion(String name, String code, String version, String level, String buildPath) {
        this.name = name;
        this.code = code;
        this.version = version;
        this.level = level;
        this.buildPath = buildPath;
    }

    /**
     * The code is what ProductVersionManager files the version under.
     */
    public static ProductVersion create(String name, String code, String version, String level, String buildPath) {
        return new ProductVersion(name, code, version, level, buildPath);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getLevel() {
        return level;
    }

    public String getBuildPath() {
        return buildPath;
    }
}
