package com.fr.base.io;

import com.fr.base.iofile.attr.EncryptAttrMark;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The encrypted form of template files. A template whose XML carries an {@link EncryptAttrMark}
 * with {@code encrypt="true"} is stored as the header {@code FRENCRYPT1} and a new line, followed
 * by the XML encrypted with AES (CBC, PKCS5 padding) under the format's key, the 16-byte
 * initialisation vector first. Any other template is stored as its XML.
 */
public class XMLEncryptUtils {

    /**
     * Decoding tells the two stored forms apart by these bytes alone, so a plain template that
     * began with them would be taken as encrypted.
     */
    private static final byte[] HEADER = "FRENCRYPT1\n".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES block size. A new random IV is written before each ciphertext.
     */
    private static final int IV_LENGTH = 16;

    /**
     * The stored form of the template XML in the stream.
     */
    public static InputStream encodeInputStream(InputStream in) throws Exception {
        // Held whole in memory: it is parsed once to decide, then encrypted.
        byte[] xml = readAll(in);
        // A template that is not encrypted passes through byte for byte.
        if (!isEncrypt(xml)) {
            return new ByteArrayInputStream(xml);
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each save makes two saves of the same XML differ in their bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER);
        out.write(iv);
        // Layout is 11 header bytes, 16 IV bytes, then ciphertext padded to a multiple of 16. For
        // example, 100 bytes of XML give 112 bytes of ciphertext and 139 bytes in all.
        out.write(cipher.doFinal(xml));
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * The template XML of a stored template, decrypting an encrypted one.
     *
     * @throws IOException when an encrypted template can't be decrypted
     */
    public static InputStream decodeInputStream(InputStream in) throws IOException {
        byte[] data = readAll(in);
        // Data that is too short or lacks the header is returned as read, as a plain template.
        if (data.length < HEADER.length || !Arrays.equals(Arrays.copyOf(data, HEADER.length), HEADER)) {
            return new ByteArrayInputStream(data);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // When the data is shorter than header plus IV, this IvParameterSpec throws
            // IllegalArgumentException, which is caught below.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, HEADER.length, IV_LENGTH));
            int start = HEADER.length + IV_LENGTH;
            // A wrong length or bad padding raises a GeneralSecurityException.
            return new ByteArrayInputStream(cipher.doFinal(data, start, data.length - start));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Both kinds of failure surface as one IOException.
            throw new IOException("Cannot decrypt template", e);
        }
    }

    /**
     * Whether the root element of the XML has an EncryptAttrMark child saying encrypt="true".
     */
    private static boolean isEncrypt(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any DOCTYPE makes the parse, and so encodeInputStream, throw.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Only direct children of the root count, and the first one with the tag decides. A
            // mark nested deeper does not make the template encrypted.
            if (node instanceof Element && EncryptAttrMark.XML_TAG.equals(node.getNodeName())) {
                // Anything but "true", in any case, gives false, and so does a missing attribute.
                return Boolean.parseBoolean(((Element) node).getAttribute("encrypt"));
            }
        }
        return false;
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("template-file-format-key".getBytes(StandardCharsets.US_ASCII));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
