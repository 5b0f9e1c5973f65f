package com.fr.privilege.providers.dao;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stores passwords as the lower-case hex digest of their UTF-8 bytes, by a digest algorithm of the
 * JDK (MD5 by default).
 */
public class MessageDigestPasswordValidator extends PasswordValidator {

    /**
     * Shared MD5 validator, so callers need not build their own.
     */
    public static final MessageDigestPasswordValidator MD5_PASSWORD_VALIDATOR = new MessageDigestPasswordValidator("MD5");

    private String algorithm = "MD5";

    public MessageDigestPasswordValidator() {
    }

    public MessageDigestPasswordValidator(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String encodePassword(String clearPassword) {
        // Null in gives null out, so a missing password stays missing instead of becoming the
        // digest of some text.
        if (clearPassword == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(clearPassword.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes exactly two lower-case hex digits, e.g. 10 gives "0a" and -1
                // gives "ff"; a 16-byte MD5 digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name, as read from the settings, fails only here, when a
            // password is encoded.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // With no "algorithm" attribute the validator falls back to MD5.
            algorithm = reader.getAttrAsString("algorithm", "MD5");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("algorithm", algorithm);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // 2 marks a digest on the settings page.
        return new JSONObject().put("encrypt", 2);
    }
}
