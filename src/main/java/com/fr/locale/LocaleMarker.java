package com.fr.locale;

/**
 * A resource path of localised texts and the scopes that use them.
 */
public class LocaleMarker {

    private final String path;
    private final LocaleScope[] scopes;

    private LocaleMarker(String path, LocaleScope[] scopes) {
        this.path = path;
        // The array is kept as given, not copied, and getScopes returns that same array.
        this.scopes = scopes;
    }

    public static LocaleMarker create(String path, LocaleScope[] scopes) {
        return new LocaleMarker(path, scopes);
    }

    public String getPath() {
        return path;
    }

    public LocaleScope[] getScopes() {
        return scopes;
    }
}
