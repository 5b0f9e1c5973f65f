package com.fr.workspace.server.lock;

import com.fr.workspace.WorkContext;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.server.WorkspaceServerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locks the templates that remote designers open, by their workspace paths: a template locked by
 * one designer's connection can't be opened, renamed or deleted from another until it is freed.
 */
public class ServerTplOperator implements TplOperator {

    private static final ServerTplOperator INSTANCE = new ServerTplOperator();

    /**
     * Maps a template path to the holding connection's id. Every change happens under this
     * object's monitor, so a check and the put after it act as one step.
     */
    private final Map<String, String> locks = new ConcurrentHashMap<String, String>();

    private ServerTplOperator() {
    }

    public static ServerTplOperator getInstance() {
        return INSTANCE;
    }

    /**
     * The connection of the current call, or "" for a call from no connection.
     */
    private static String owner() {
        WorkspaceConnection connection = WorkspaceServerContext.currentConnection();
        // All calls from no connection share one owner, so each sees the others' locks as its own.
        return connection == null ? "" : connection.getId();
    }

    private boolean lockedByOther(String fileName) {
        String holder = locks.get(fileName);
        // An unlocked template, or one the caller holds, is free to the caller.
        return holder != null && !holder.equals(owner());
    }

    /**
     * Locks the template for the caller and gives its content; a template locked by another
     * designer is refused.
     */
    @Override
    public synchronized byte[] readAndLockFile(String fileName) throws Exception {
        if (lockedByOther(fileName)) {
            throw new Exception("Template " + fileName + " is locked by another designer");
        }
        // The lock is taken before reading. A second open by the same connection leaves it with
        // the same holder.
        locks.put(fileName, owner());
        return WorkContext.getWorkResource().readFully(fileName);
    }

    @Override
    public synchronized boolean closeAndFreeFile(String fileName) {
        if (lockedByOther(fileName)) {
            return false;
        }
        locks.remove(fileName);
        return true;
    }

    /**
     * Renames the template, its lock going with it; a template locked by another designer is
     * refused.
     */
    @Override
    public synchronized boolean rename(String oldName, String newName) {
        // The new name is checked too, so a rename can't replace a template another designer
        // holds. The file moves before the lock does, so a failed move keeps the lock on the old
        // name.
        if (lockedByOther(oldName) || lockedByOther(newName) || !WorkContext.getWorkResource().rename(oldName, newName)) {
            return false;
        }
        String holder = locks.remove(oldName);
        if (holder != null) {
            locks.put(newName, holder);
        }
        return true;
    }

    /**
     * Locks the template saved under the new name for the caller.
     */
    @Override
    public synchronized boolean saveAs(String newName) {
        if (lockedByOther(newName)) {
            return false;
        }
        // The lock is taken even when nobody held the name. The lock on the template it was saved
        // from is not released here.
        locks.put(newName, owner());
        return true;
    }

    @Override
    public synchronized boolean delete(String newName) {
        // The lock is dropped only after the file is gone, so a failed delete keeps it.
        if (lockedByOther(newName) || !WorkContext.getWorkResource().delete(newName)) {
            return false;
        }
        locks.remove(newName);
        return true;
    }

    @Override
    public boolean userOut(String fileName) {
        // Not synchronized itself; closeAndFreeFile takes the monitor.
        return closeAndFreeFile(fileName);
    }

    @Override
    public synchronized boolean userIn(String fileName) {
        if (lockedByOther(fileName)) {
            return false;
        }
        // Taken like an open, but nothing is read.
        locks.put(fileName, owner());
        return true;
    }
}
