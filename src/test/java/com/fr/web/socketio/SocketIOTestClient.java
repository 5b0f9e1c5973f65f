package com.fr.web.socketio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A socket.io client for tests, speaking Engine.IO 3 over long polling with text (b64) payloads.
 */
public final class SocketIOTestClient {

    private final String base;
    private final String sid;

    /**
     * Hands shakes with the server on the loopback port, with the query parameters given.
     */
    public SocketIOTestClient(int port, String query) throws IOException {
        // b64=1 asks for text payloads, which parse splits as length:packet parts.
        this.base = "http://127.0.0.1:" + port + "/socket.io/?EIO=3&transport=polling&b64=1";
        String open = request("GET", base + "&" + query, null).get(0);
        // Finds the sid by string search in the open packet. The +7 skips the 7 characters of
        // "sid":" so {"sid":"abc",...} gives abc.
        this.sid = open.substring(open.indexOf("\"sid\":\"") + 7, open.indexOf('"', open.indexOf("\"sid\":\"") + 7));
    }

    public String getSid() {
        return sid;
    }

    public void send(String packet) throws IOException {
        // Framed the same way parse reads it, with the length in chars; the packet 42[] is sent as
        // 4:42[].
        request("POST", base + "&sid=" + sid, packet.length() + ":" + packet);
    }

    /**
     * Polls until a packet that the test accepts arrives; fails after the time given.
     */
    public String pollUntil(Predicate<String> test, long millis) throws IOException {
        // Each GET can block up to the read timeout, so the loop may overrun the deadline by that
        // much.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String packet : request("GET", base + "&sid=" + sid, null)) {
                if (test.test(packet)) {
                    return packet;
                }
            }
        }
        throw new AssertionError("No matching packet within " + millis + " ms");
    }

    private static List<String> request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // A long poll with no packets times out with an IOException after ten seconds instead of
        // hanging the test.
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        return parse(bytes.toString(StandardCharsets.UTF_8));
    }

    /**
     * Splits a text payload of "length:packet" parts.
     */
    private static List<String> parse(String payload) {
        List<String> packets = new ArrayList<String>();
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            // Each part is length:packet, so "2:40" gives the packet "40". Once no colon is left,
            // the split ends.
            int length = Integer.parseInt(payload.substring(i, colon));
            packets.add(payload.substring(colon + 1, colon + 1 + length));
            i = colon + 1 + length;
        }
        return packets;
    }
}
