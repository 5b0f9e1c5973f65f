package com.fr.stable.fun;

/**
 * A plug-in interface with an API level, so the host can tell which version a plug-in was built
 * against.
 */
public interface Level {

    /**
     * The API level the implementation was written for.
     */
    int currentAPILevel();
}
