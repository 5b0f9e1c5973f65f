package com.fr.general.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A plain HTTP client for one address: {@link #asGet()} chooses the method, the first read of
 * the answer sends the request.
 */
public class HttpClient {

    private static final int TIMEOUT = 10000;

    private final String url;
    private String method = "GET";
    /**
     * -1 means not yet sent, 0 means the connection failed, and any other value is the HTTP
     * status.
     */
    private int responseCode = -1;
    private byte[] response;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * Sends the request with GET.
     */
    public void asGet() {
        this.method = "GET";
    }

    /**
     * Whether the server answered with a 2xx status.
     */
    public boolean isServerAlive() {
        send();
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * The body of the answer as UTF-8 text, or null when the server could not be reached.
     */
    public String getResponseText() {
        send();
        return response == null ? null : new String(response, StandardCharsets.UTF_8);
    }

    private void send() {
        // The request goes out once. Later calls reuse the stored status and body, so a second
        // isServerAlive does not poll again.
        if (responseCode != -1) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            responseCode = connection.getResponseCode();
            // getInputStream throws for 4xx and 5xx statuses, so their body comes from the error
            // stream, which may be null.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
                in.close();
            }
            response = out.toByteArray();
        } catch (IOException e) {
            // Response stays null, so getResponseText answers null and isServerAlive false.
            responseCode = 0;
        }
    }
}
