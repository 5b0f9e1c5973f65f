package com.fr.base;

import com.fr.workspace.WorkContext;

/**
 * Operations over the files of the workspace the server works in.
 */
public class CommonOperator {

    /**
     * The folder the server's web files and logs are kept under: the workspace folder.
     */
    public String getWebRootPath() {
        // The same folder as the workspace path; no sub-folder is added.
        return WorkContext.getCurrent().getPath();
    }
}
