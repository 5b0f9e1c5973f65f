package com.fr.schedule.output.fun.impl;

import com.fr.schedule.output.AbstractOutputFileAction;

/**
 * An output file action of a plug-in that saves itself, keyed by the id of its action list.
 */
public abstract class AbstractExtraOutputFileActionProvider extends AbstractOutputFileAction {

    /**
     * Saves this action for the action list of the given id.
     */
    public abstract void action2DB(long actionListId);
}
