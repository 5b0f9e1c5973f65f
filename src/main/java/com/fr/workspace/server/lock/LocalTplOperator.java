package com.fr.workspace.server.lock;

import com.fr.workspace.WorkContext;

/**
 * Templates of a designer working on the server's own folder: nobody else opens them, so nothing
 * is locked.
 */
public class LocalTplOperator implements TplOperator {

    @Override
    public byte[] readAndLockFile(String fileName) {
        // An absent template gives no bytes rather than an error.
        return WorkContext.getWorkResource().readFully(fileName);
    }

    @Override
    public boolean closeAndFreeFile(String fileName) {
        // Nothing is locked, so freeing, saving as, and the user in and out calls always succeed.
        return true;
    }

    @Override
    public boolean rename(String oldName, String newName) {
        return WorkContext.getWorkResource().rename(oldName, newName);
    }

    @Override
    public boolean saveAs(String newName) {
        return true;
    }

    @Override
    public boolean delete(String newName) {
        return WorkContext.getWorkResource().delete(newName);
    }

    @Override
    public boolean userOut(String fileName) {
        return true;
    }

    @Override
    public boolean userIn(String fileName) {
        return true;
    }
}
