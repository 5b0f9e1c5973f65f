// Stand-in for the cloud centre service (cloud): no cloud is reached, so each kind's address or
// value is the default the caller gives.
package com.fr.general;

/**
 * The addresses and values the cloud centre serves, by kind.
 */
public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The value of the kind; without a cloud, the default given.
     */
    public String acquireUrlByKind(String kind, String defaultValue) {
        return defaultValue;
    }

    /**
     * The value of the kind; without a cloud, none (null).
     */
    public String acquireUrlByKind(String kind) {
        return acquireUrlByKind(kind, null);
    }
}
