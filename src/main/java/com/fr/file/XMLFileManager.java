package com.fr.file;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A manager whose settings are kept in one XML file in the workspace's {@code resources} folder.
 */
public abstract class XMLFileManager implements XMLWriter, Cloneable {

    public static final String RESOURCES = "resources";

    /**
     * The name of the file in the resources folder.
     */
    public abstract String fileName();

    /**
     * Reads the settings from the file's content; by default the file's root element is read into
     * this manager when it reads XML itself.
     */
    public void readFromInputStream(InputStream input) throws Exception {
        // With no reader, or a manager that doesn't read XML itself, the settings stay as they
        // were.
        XMLableReader reader = XMLableReader.createXMLableReader(input);
        if (reader != null && this instanceof XMLReadable) {
            reader.readXMLObject((XMLReadable) this);
        }
    }

    /**
     * The file in the current workspace.
     */
    public File getFile() {
        // Resolved against the current workspace on every call, so it follows a change of
        // workspace.
        return new File(new File(WorkContext.getCurrent().getPath(), RESOURCES), fileName());
    }

    /**
     * Reads the file when it exists; returns whether it was read.
     */
    public boolean readXMLFile() {
        File file = getFile();
        // A missing file, or a folder of that name, is no error: the manager keeps what it holds.
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            readFromInputStream(in);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot read " + file + ": " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Writes the settings to the file; returns whether they were written.
     */
    public boolean writeResource() {
        File file = getFile();
        // Makes the resources folder when missing, so opening the file can succeed in a new
        // workspace.
        file.getParentFile().mkdirs();
        // Opening the stream empties any old file before the new settings are written.
        try (OutputStream out = new FileOutputStream(file)) {
            XMLTools.writeOutputStreamXML(this, out);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot write " + file + ": " + e.getMessage(), e);
            return false;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: fields of subclasses are shared with the original.
        return super.clone();
    }
}
