package com.fr.base.rpc.encrypt;

/**
 * Encrypts and decrypts text for the remote designer with the server's key.
 */
public interface EncryptOperator {

    String encrypt(String text) throws Exception;

    String decrypt(String text) throws Exception;
}
