package com.fr.chart.phantom.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Talks to the chart render server: each message is a JSON text posted to http://host:port/, and
 * the answer is the response's body.
 */
public class ServerUtils {

    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;

    /**
     * Bodies of the two messages. The answer to LIVE counts as ready only when it is exactly
     * "ready".
     */
    private static final String LIVE = "{\"status\":\"live\"}";
    private static final String CLOSE = "{\"status\":\"close\"}";

    /**
     * Posts the content to the server and returns its answer.
     */
    public static String sendMessage(String host, int port, String content, int readTimeout, int connectTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, "/").openConnection();
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body is written, and the stream closed, before getInputStream sends the request and
        // waits for the answer.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // For an error status HttpURLConnection throws IOException here instead of returning a
        // body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Whether a render server answers as ready at the address.
     */
    public static boolean checkServer(String host, int port) {
        try {
            // Any IOException, including a connect or read timeout of 5000 ms, counts as not
            // ready.
            return isServerReady(sendMessage(host, port, LIVE, READ_TIMEOUT, CONNECT_TIMEOUT));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isServerReady(String response) {
        // The comparison is exact: a trailing newline or any whitespace makes the result false.
        return "ready".equals(response);
    }

    public static boolean isServerInjectSuccess(String response) {
        return "success".equals(response);
    }

    /**
     * Asks the server at the address to close and notes it in the log file, when there is one.
     */
    public static void close(String host, int port, String logPath) {
        String result;
        try {
            result = sendMessage(host, port, CLOSE, READ_TIMEOUT, CONNECT_TIMEOUT);
        } catch (IOException e) {
            // When the request fails, the exception's message is logged in place of an answer; it
            // may be null.
            result = e.getMessage();
        }
        log(logPath, "[" + host + ":" + port + "] close: " + result);
    }

    /**
     * Creates the log file in the folder, with the folder, when they don't exist.
     */
    public static File createLogFile(String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(folder, fileName);
        // An existing file is kept as it is; createNewFile only returns false.
        file.createNewFile();
        return file;
    }

    /**
     * Appends a dated line to the log file; a log that can't be written is passed over.
     */
    public static void log(String logPath, String line) {
        if (logPath == null) {
            return;
        }
        // The file is opened in append mode, and each call opens and closes it.
        try (FileWriter writer = new FileWriter(logPath, true)) {
            writer.write(new Date() + " " + line + System.lineSeparator());
        } catch (IOException ignore) {
        }
    }
}
