/*
 * Declares one query returning an array of Integer port numbers.
 */
package com.fr.workspace.server.socket;

/**
 * 与端口号相关的能力
 */
public interface SocketInfoOperator {
    Integer[] getPort();
}
