package com.fr.schedule.output.fun;

import com.fr.schedule.output.OutputFileAction;

import java.util.List;

/**
 * A plug-in that stores its own output file actions apart from the action list's columns.
 */
public interface FileActionProvider {

    /**
     * The extension point name under which ExtraFileActionManager looks these providers up.
     */
    String XML_TAG = "FileActionProvider";

    /**
     * The class of the action this provider stores.
     */
    Class classForOutPutFileAction();

    /**
     * The actions stored for the action list of the given id.
     */
    List loadById(long actionListId);

    /**
     * The action stored for the action list of the given id, or null.
     */
    OutputFileAction actionFromDB(long actionListId);
}
