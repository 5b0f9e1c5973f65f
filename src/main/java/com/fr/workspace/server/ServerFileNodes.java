package com.fr.workspace.server;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;
import com.fr.file.filetree.FileNodes;
import com.fr.log.FineLoggerFactory;
import com.fr.report.util.RemoteDesignAuthHelper;

/**
 * Lists the workspace files for a remote designer: only those the designer's authorities cover.
 */
public class ServerFileNodes extends FileNodes {

    @Override
    public FileNode[] list(String path, FileExtension[] extensions, boolean recursive) {
        FileNode[] nodes = super.list(path, extensions, recursive);
        // A call from no remote connection gets the list unfiltered.
        if (WorkspaceServerContext.currentConnection() == null) {
            return nodes;
        }
        try {
            return RemoteDesignAuthHelper.getDesignFilterFile(WorkspaceServerContext.currentConnection().getUserName(), nodes);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new FileNode[0];
        }
    }
}
