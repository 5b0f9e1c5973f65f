package com.fr.serialization;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * Serializes values to bytes with Java serialization.
 */
public class SerializerHelper {

    public static byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it; reading the bytes before the close would miss buffered
        // data. A value that is not Serializable throws.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }
}
