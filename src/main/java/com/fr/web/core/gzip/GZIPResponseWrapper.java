package com.fr.web.core.gzip;

import com.fr.log.FineLoggerFactory;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * A response whose body is gzip-compressed on its way to the client; {@link #finishResponse()}
 * ends the compressed stream.
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

    private GZIPOutputStream gzip;
    private ServletOutputStream stream;
    private PrintWriter writer;

    public GZIPResponseWrapper(HttpServletResponse response) {
        super(response);
        // The header is added at construction, before any body, because headers cannot change once
        // the response is committed.
        response.addHeader("Content-Encoding", "gzip");
    }

    private GZIPOutputStream gzip() throws IOException {
        if (gzip == null) {
            // Made on first use, since a GZIPOutputStream writes the gzip header as soon as it is
            // constructed.
            gzip = new GZIPOutputStream(getResponse().getOutputStream());
        }
        return gzip;
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (stream == null) {
            // The stream and the writer both feed this one gzip stream, so what they write ends up
            // in one body.
            final GZIPOutputStream out = gzip();
            stream = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    out.write(b);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                public boolean isReady() {
                    // Writes block, so the stream is always ready and the listener is never
                    // called.
                    return true;
                }

                public void setWriteListener(WriteListener listener) {
                }
            };
        }
        return stream;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            // The encoding is read once, when the writer is first made; it wraps the compressing
            // stream, not the raw one.
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), Charset.forName(getCharacterEncoding())));
        }
        return writer;
    }

    /**
     * The compressed length is not known ahead, so none is sent.
     */
    @Override
    public void setContentLength(int len) {
    }

    @Override
    public void setContentLengthLong(long len) {
    }

    @Override
    public void flushBuffer() throws IOException {
        // The writer is flushed first so its buffered characters reach gzip before gzip flushes.
        if (writer != null) {
            writer.flush();
        }
        if (gzip != null) {
            gzip.flush();
        }
    }

    /**
     * Writes what is left and ends the compressed stream.
     */
    public void finishResponse() {
        try {
            if (writer != null) {
                writer.flush();
            }
            if (gzip != null) {
                // finish writes the gzip trailer; without it the client gets a truncated stream.
                // Any write after finish fails.
                gzip.finish();
                gzip.flush();
            }
        } catch (IOException e) {
            // Errors are logged, not thrown, so the caller cannot tell the body was cut short.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
