package com.fr.stable;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The parameters that the server's request filters embed on requests (such as a fill-in
 * server's streaming parameters); they are not handed on to the page.
 */
public class FilterParameterManager {

    private static final FilterParameterManager INSTANCE = new FilterParameterManager();

    /**
     * A linked set keeps the order of first registration and ignores repeated names.
     */
    private final Set<String> embedded = new LinkedHashSet<String>();

    public static FilterParameterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEmbedded(String... names) {
        embedded.addAll(Arrays.asList(names));
    }

    /**
     * Returns a new array under the same lock as adding, so callers never see or change the set
     * itself.
     */
    public synchronized String[] getEmbedded() {
        return embedded.toArray(new String[0]);
    }
}
