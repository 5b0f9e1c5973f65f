package com.fr.file.filetree;

import com.fr.base.extension.FileExtension;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files of the workspace.
 */
public class FileNodes {

    /**
     * The files under the folder that have one of the extensions, in name order; with
     * {@code recursive}, those of its sub-folders too.
     */
    public FileNode[] list(String path, FileExtension[] extensions, boolean recursive) {
        List<FileNode> nodes = new ArrayList<FileNode>();
        list(WorkContext.getWorkResource(), path, extensions, recursive, nodes);
        return nodes.toArray(new FileNode[0]);
    }

    private static void list(WorkResource resource, String path, FileExtension[] extensions, boolean recursive, List<FileNode> nodes) {
        String[] names = resource.list(path);
        // String order: "B.cpt" comes before "a.cpt", and "10.cpt" before "9.cpt".
        Arrays.sort(names);
        for (String name : names) {
            // Paths are joined with '/', the separator FileNode expects.
            String child = path + "/" + name;
            if (resource.isDirectory(child)) {
                // Folders themselves are never added; with recursive, their matching files appear
                // at the folder's place in name order.
                if (recursive) {
                    list(resource, child, extensions, true, nodes);
                }
                continue;
            }
            for (FileExtension extension : extensions) {
                if (extension.matchExtension(name)) {
                    nodes.add(new FileNode(child, false));
                    // Stops at the first matching extension, so each file is added once.
                    break;
                }
            }
        }
    }

    /**
     * The folders and files right under the folder, in name order.
     */
    public FileNode[] list(String path) {
        WorkResource resource = WorkContext.getWorkResource();
        String[] names = resource.list(path);
        Arrays.sort(names);
        // Unlike the other list, folders are included and nothing is filtered or descended into.
        FileNode[] nodes = new FileNode[names.length];
        for (int i = 0; i < names.length; i++) {
            String child = path + "/" + names[i];
            nodes[i] = new FileNode(child, resource.isDirectory(child));
        }
        return nodes;
    }
}
