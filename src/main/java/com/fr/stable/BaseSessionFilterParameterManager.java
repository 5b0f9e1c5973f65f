package com.fr.stable;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The request parameters that sessions leave out of their parameters.
 */
public class BaseSessionFilterParameterManager {

    /**
     * Duplicates are dropped and the order of first addition is kept; every access is
     * synchronized.
     */
    private static final Set<String> PARAMETERS = new LinkedHashSet<String>();

    public static synchronized void putFilterParameters(String[] parameters) {
        // A null array throws.
        PARAMETERS.addAll(Arrays.asList(parameters));
    }

    public static synchronized String[] getFilterParameters() {
        // A copy is returned, so callers cannot change the shared set.
        return PARAMETERS.toArray(new String[0]);
    }
}
