package com.fr.web.core;

import com.fr.file.filetree.FileNode;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the report web pages.
 */
public class ReportWebUtils {

    /**
     * The folders, and the files whose name ends with the category's extension (every file when
     * no category is given), folders first and each group by name.
     */
    public static FileNode[] filterAndSortFile(FileNode[] files, String category) {
        List<FileNode> list = new ArrayList<FileNode>();
        for (FileNode file : files) {
            // The extension test ignores case, so category "cpt" keeps "Sales.CPT"; folders are
            // always kept, whatever their name.
            if (file.isDirectory() || StringUtils.isEmpty(category) || file.getName().toLowerCase().endsWith("." + category.toLowerCase())) {
                list.add(file);
            }
        }
        FileNode[] result = list.toArray(new FileNode[0]);
        // Folders sort before files, then names compare ignoring case: [b.cpt, Dir, a.cpt] becomes
        // [Dir, a.cpt, b.cpt].
        Arrays.sort(result, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        return result;
    }
}
