package com.fr.web.core.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads the files of a multipart/form-data request: {@link #initialize} takes the request,
 * {@link #upload()} parses its body, {@link #getFiles()} gives the parts that carry a file name.
 */
public class SmartUpload {

    /**
     * The boundary may be quoted and ends at a quote or semicolon: boundary="abc"; x gives abc.
     */
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    /**
     * An empty filename="" matches too, so a file field left empty becomes a file named "".
     */
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private HttpServletRequest request;
    private final SmartFiles files = new SmartFiles();

    public void initialize(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
    }

    /**
     * Parses the request's body into its files.
     *
     * @throws IOException when the request is no multipart request
     */
    public void upload() throws IOException {
        String contentType = request.getContentType();
        Matcher matcher = contentType == null ? null : BOUNDARY.matcher(contentType);
        // contentType is checked for null before it is lower-cased; the multipart/ prefix is
        // matched ignoring case.
        if (matcher == null || !contentType.toLowerCase().startsWith("multipart/") || !matcher.find()) {
            throw new IOException("Not a multipart request: " + contentType);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is read into memory before parsing.
        request.getInputStream().transferTo(out);
        byte[] body = out.toByteArray();
        // ISO-8859-1 maps each character to one byte, so the delimiter matches the body's raw
        // bytes.
        byte[] delimiter = ("--" + matcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            // "--" right after a delimiter marks the closing delimiter; at least two bytes must
            // follow before they can be read.
            if (headStart + 2 > body.length || (body[headStart] == '-' && body[headStart + 1] == '-')) {
                break;
            }
            // Skips the CRLF that ends the delimiter line.
            headStart += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            // A truncated or malformed body stops parsing; files already read are kept.
            if (headEnd < 0 || next < 0) {
                break;
            }
            // Headers are decoded as UTF-8 so non-ASCII file names survive.
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fileName = FILE_NAME.matcher(head);
            // Parts without a file name, such as plain form fields, are skipped.
            if (fileName.find()) {
                String name = fileName.group(1);
                // Both kinds of separator are cut: "C:\docs\a.xls" and "docs/a.xls" both become
                // "a.xls".
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                int dataStart = headEnd + 4;
                // The part's data ends before the CRLF that leads the next delimiter.
                byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                files.addFile(new SmartFile(name, data));
            }
            start = next;
        }
    }

    public SmartFiles getFiles() {
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        // Plain byte-by-byte search; gives -1 when the pattern no longer fits in what is left.
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
