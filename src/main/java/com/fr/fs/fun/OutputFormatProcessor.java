package com.fr.fs.fun;

import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

/**
 * Writes a scheduled result in the formats chosen by a task, and gives and takes that choice as
 * JSON and as one number of format flags.
 */
public interface OutputFormatProcessor extends Cloneable {

    String XML_TAG = "OutputFormatProcessor";

    int getFormat();

    void setFormat(int format);

    void parseJSON(JSONObject jo);

    JSONObject createJSON() throws Exception;

    /**
     * Writes the book in every chosen format into the folder and adds each written file to files.
     *
     * @param workBook    the result book
     * @param folder      the folder to write in
     * @param defaultName the template's name
     * @param fileName    the name of the files
     * @param title       the title of the files
     * @param description the task's description
     * @param files       the files written so far
     */
    void output(ResultWorkBook workBook, File folder, String defaultName, String fileName, String title, String description, List<File> files) throws Exception;

    /**
     * Declared so a copy can be made from outside; Cloneable alone leaves Object.clone protected.
     */
    Object clone() throws CloneNotSupportedException;
}
