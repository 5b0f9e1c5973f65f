package com.fr.analysis.cloud.collect;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;

/**
 * Collects the statistics of the templates of one kind.
 */
public interface TemplateInfoCollect {

    /**
     * The extension of the templates this collector reads.
     */
    FileExtension extension();

    /**
     * Reads the template and submits its statistics; failures are logged.
     */
    void collect(FileNode file);
}
