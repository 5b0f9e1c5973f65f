package com.fr.general;

import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the properties files of the workspace's {@code resources} folder, such as
 * {@code sequence.properties}, by name without the extension.
 */
public class PropertiesUtils {

    private static final String SEQUENCE = "sequence";

    /**
     * Volatile so that every thread sees a reread. The new set is filled before it is assigned, so
     * readers never see a half-loaded set.
     */
    private static volatile Properties sequenceProperties = new Properties();

    /**
     * The properties of the file; none when the workspace has no such file.
     */
    public static Properties getProperties(String name) {
        Properties properties = new Properties();
        // With no workspace the result is an empty set rather than null, so callers need no null
        // check.
        if (WorkContext.getCurrent() == null) {
            return properties;
        }
        File file = new File(new File(WorkContext.getCurrent().getPath(), "resources"), name + ".properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return properties;
    }

    /**
     * Reads the sequence properties (which column of a table its database increments) again.
     */
    public static void initSequenceProperties() {
        sequenceProperties = getProperties(SEQUENCE);
    }

    public static Properties getSequenceProperties() {
        return sequenceProperties;
    }
}
