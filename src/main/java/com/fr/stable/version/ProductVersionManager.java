package com.fr.stable.version;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the versions of the parts of the product by code.
 */
public class ProductVersionManager {

    private static final ProductVersionManager INSTANCE = new ProductVersionManager();

    /**
     * Keyed by code. Registering a second version with the same code replaces the first.
     */
    private final Map<String, ProductVersion> versions = new ConcurrentHashMap<String, ProductVersion>();

    public static ProductVersionManager getInstance() {
        return INSTANCE;
    }

    public void register(ProductVersion version) {
        // ConcurrentHashMap takes no null keys, so a version with a null code throws here.
        versions.put(version.getCode(), version);
    }

    public ProductVersion getVersion(String code) {
        // Null for a code never registered.
        return versions.get(code);
    }
}
