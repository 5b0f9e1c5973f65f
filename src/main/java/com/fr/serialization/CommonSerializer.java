package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes values of the kinds it accepts to a stream and reads them back.
 */
public interface CommonSerializer {

    void serialize(Object value, OutputStream out) throws Exception;

    Object deserialize(InputStream in) throws Exception;

    /**
     * A serializer should only be given values it accepts.
     */
    boolean accept(Object value);
}
