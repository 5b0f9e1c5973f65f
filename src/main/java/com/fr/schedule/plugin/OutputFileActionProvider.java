package com.fr.schedule.plugin;

/**
 * A plug-in that adds an action run on a task's output files.
 */
public interface OutputFileActionProvider {

    /**
     * The extension point name. The manager gives no provider under any name.
     */
    String XML_TAG = "OutputFileActionProvider";

    Class classForOutputFileAction();
}
