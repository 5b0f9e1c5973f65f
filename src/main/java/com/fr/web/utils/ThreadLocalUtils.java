package com.fr.web.utils;

import com.fr.script.Calculator;

/**
 * Clears what a request left on its thread, so the next request on the thread starts clean.
 */
public class ThreadLocalUtils {

    private ThreadLocalUtils() {
    }

    /**
     * Forgets the thread's saved session scope and saved variables.
     */
    public static void clear() {
        Calculator.putThreadSavedNameSpace(null);
        // The saved variables are cleared in place, so the next request on the thread sees none.
        Calculator.getSavedVariables().clear();
    }
}
