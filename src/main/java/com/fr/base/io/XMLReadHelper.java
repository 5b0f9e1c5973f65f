package com.fr.base.io;

import com.fr.stable.xml.XMLableReader;

import javax.xml.stream.XMLStreamException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Opens XML readers over template streams.
 */
public class XMLReadHelper {

    /**
     * A reader over the XML of the stream, decoded in the charset; a template stored encrypted is
     * decrypted first.
     */
    public static XMLableReader createXMLableReader(InputStream in, String charset) throws XMLStreamException {
        try {
            // The whole stream is read, and decrypted when needed, before parsing starts, so plain
            // and encrypted templates reach the same reader.
            return XMLableReader.createXMLableReader(new InputStreamReader(XMLEncryptUtils.decodeInputStream(in), charset));
        } catch (UnsupportedEncodingException e) {
            throw new XMLStreamException(e);
        } catch (XMLStreamException e) {
            // Rethrown as it is, so the catch-all below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            // Other failures, such as the IOException from a failed decryption, become
            // XMLStreamException.
            throw new XMLStreamException(e);
        }
    }
}
