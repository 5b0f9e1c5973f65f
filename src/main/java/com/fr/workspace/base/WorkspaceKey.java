package com.fr.workspace.base;

import com.fr.module.MutableKey;
import com.fr.workspace.pool.WorkPRCRegister;

/**
 * Keys under which activators register what the remote designer calls.
 */
public class WorkspaceKey {

    /**
     * Activators add their RPC implementations here as WorkPRCRegister values.
     */
    public static final MutableKey<WorkPRCRegister> RPC = new MutableKey<WorkPRCRegister>("workspace.rpc");
}
