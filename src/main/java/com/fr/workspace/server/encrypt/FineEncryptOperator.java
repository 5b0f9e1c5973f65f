package com.fr.workspace.server.encrypt;

import com.fr.base.rpc.encrypt.EncryptOperator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * Encrypts with AES (CBC, a random IV put before the cipher text, Base64 in all) under a key
 * derived from the setting {@code fr.encrypt.key}.
 */
public class FineEncryptOperator implements EncryptOperator {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                System.getProperty("fr.encrypt.key", "fine-report-server").getBytes(StandardCharsets.UTF_8));
        // An AES-128 key: the first 16 of the 32 SHA-256 bytes. Changing the setting leaves
        // earlier cipher texts undecryptable.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    @Override
    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call, so equal texts encrypt to different strings.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is 16 IV bytes, then the cipher text. For example, a 5-byte text pads to 16
        // bytes, making 32 in all, which is 44 Base64 characters.
        byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    @Override
    public String decrypt(String text) throws Exception {
        byte[] all = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV. A text decoding to fewer bytes throws here.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, IV_LENGTH));
        return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
