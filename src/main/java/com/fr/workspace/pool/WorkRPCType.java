package com.fr.workspace.pool;

/**
 * Which designers an RPC implementation serves: those working on this server's own folder, or
 * those connected from afar.
 */
public enum WorkRPCType {
    /**
     * Compared by identity in WorkPRCRegister.find. A register with no type matches both values.
     */
    Local, Server
}
