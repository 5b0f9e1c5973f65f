package com.fr.report.fun;

import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

/**
 * A plug-in that makes the preview images of a result in its own way.
 */
public interface ExportImageProcessor {

    String XML_TAG = "ExportImageProcessor";

    /**
     * Makes the images of the book in the folder and reports each through the callback.
     */
    void exportImageWithEmail(ResultWorkBook workBook, File folder, List<File> files, String name, Callback<List<File>, File> callback) throws Exception;

    /**
     * Takes a file the processor made.
     */
    interface Callback<T, R> {

        /**
         * Here T is the list of files made so far and R is the file just made, as the signature of
         * exportImageWithEmail fixes them.
         */
        void callback(T files, R file);
    }
}
