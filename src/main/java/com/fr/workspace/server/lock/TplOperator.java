/*
 * Declares file operations keyed by file name: read-and-lock returning bytes, freeing, rename,
 * save-as, delete, and user in/out, each reporting success as a boolean.
 */
package com.fr.workspace.server.lock;

public interface TplOperator {
    byte[] readAndLockFile(String fileName) throws Exception;

    /**
     * 去锁
     */
    boolean closeAndFreeFile(String fileName);

    boolean rename(String oldName, String newName);

    boolean saveAs(String newName);

    boolean delete(String newName);

    /**
     * 去锁
     */
    boolean userOut(String fileName);


    boolean userIn(String fileName);


}
