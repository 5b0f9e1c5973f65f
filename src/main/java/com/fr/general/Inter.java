package com.fr.general;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Localised texts by key, read from {@code /com/fr/general/locale/fine.properties} on the class
 * path; a key without a text stands for itself.
 */
public class Inter {

    /**
     * Read from the class path root.
     */
    private static final String RESOURCE = "/com/fr/general/locale/fine.properties";
    private static Properties texts;

    private Inter() {
    }

    public static String getLocText(String key) {
        if (key == null) {
            return null;
        }
        String text = getTexts().getProperty(key);
        // A key without a text is returned as it is.
        return text == null ? key : text;
    }

    /**
     * Synchronized, so the texts are loaded once even when threads ask together; a missing or
     * unreadable resource leaves them empty, and there is no second try.
     */
    private static synchronized Properties getTexts() {
        if (texts == null) {
            texts = new Properties();
            InputStream in = Inter.class.getResourceAsStream(RESOURCE);
            if (in != null) {
                try {
                    texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        return texts;
    }
}
