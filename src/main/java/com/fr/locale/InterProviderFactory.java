package com.fr.locale;

import com.fr.general.Inter;

/**
 * Gives the provider of localised texts.
 */
public class InterProviderFactory {

    /**
     * One provider for all callers; every lookup goes straight to Inter.
     */
    private static final InterProvider PROVIDER = Inter::getLocText;

    public static InterProvider getProvider() {
        return PROVIDER;
    }
}
