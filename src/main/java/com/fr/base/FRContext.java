package com.fr.base;

import com.fr.file.filetree.FileNodes;
import com.fr.log.FineLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

/**
 * The report engine's context: its logger and shared services.
 */
public class FRContext {

    private static final CommonOperator COMMON_OPERATOR = new CommonOperator();

    /**
     * The operator over the current workspace, or null while the server has none.
     */
    public static CommonOperator getCommonOperator() {
        // The one shared operator is handed out only while a workspace is current; callers must
        // handle null before one exists.
        return WorkContext.getCurrent() == null ? null : COMMON_OPERATOR;
    }

    public static FineLogger getLogger() {
        return FineLoggerFactory.getLogger();
    }

    /**
     * Lists the files of the current workspace.
     */
    public static FileNodes getFileNodes() {
        // A new lister on every call; nothing is cached here.
        return new FileNodes();
    }
}
