package com.fr.web.core.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a multipart request, in the order they came.
 */
public class SmartFiles {

    private final List<SmartFile> files = new ArrayList<SmartFile>();

    /**
     * Package-private: only the upload parser adds files, in body order.
     */
    void addFile(SmartFile file) {
        files.add(file);
    }

    public int getCount() {
        return files.size();
    }

    public SmartFile getFile(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return files.get(index);
    }
}
