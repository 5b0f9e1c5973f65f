package com.fr.locale;

/**
 * Where localised texts are used: by the server or by the web pages.
 */
public enum LocaleScope {
    /**
     * SERVER for texts the server reads, WEB for texts sent to web pages.
     */
    SERVER, WEB
}
