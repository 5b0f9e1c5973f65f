/*
 * Stand-in for the PhantomJS chart renderer, which can't be had here. The render server launches
 * it exactly as the real one, as "EXEC SCRIPT host:port -l level -f errorLog -t timeout [-j js]",
 * with EXEC the java launcher and SCRIPT this source file. It prints "ready", then answers the
 * JSON messages posted to http://host:port/: {"status":"live"} with "ready", {"status":"close"} by
 * closing, {"css":...} with "success", and a chart request with the base64 PNG of the requested
 * width and height (default 400 x 300) that it draws from the request: the chart type as a title
 * and a bar for each number of the series' "data" arrays. It ends when its standard input, held by
 * the launching process, closes.
 */
package com.fr.chart.phantom.renderer;

import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhantomRenderer {

    private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String[] address = args[0].split(":");
        final HttpServer server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean close = request.contains("\"status\":\"close\"");
            byte[] answer = answer(request).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            if (close) {
                server.stop(0);
                System.exit(0);
            }
        });
        server.start();
        // The renderer ends with the server process that launched it: that process holds the other
        // end of its standard input, which closes when it ends, even before this thread reads it.
        Thread launcher = new Thread(() -> {
            try {
                System.in.transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                // a broken input ends the renderer too
            }
            System.exit(0);
        });
        launcher.setDaemon(true);
        launcher.start();
        System.out.println("ready");
        System.out.flush();
    }

    static String answer(String request) throws IOException {
        if (request.contains("\"status\":\"live\"")) {
            return "ready";
        }
        if (request.contains("\"status\":\"close\"")) {
            return "closed";
        }
        if (request.contains("\"css\"")) {
            return "success";
        }
        return draw(intOf(request, "width", 400), intOf(request, "height", 300), textOf(request, "chartType"), numbers(request));
    }

    private static String draw(int width, int height, String title, List<Double> values) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawString(title, 4, 14);
        double max = 0;
        for (double v : values) {
            max = Math.max(max, Math.abs(v));
        }
        int barWidth = values.isEmpty() ? 0 : Math.max(1, (width - 8) / values.size());
        g.setColor(new Color(0x63, 0xb2, 0xee));
        for (int i = 0; i < values.size(); i++) {
            int barHeight = max == 0 ? 0 : (int) ((height - 24) * Math.abs(values.get(i)) / max);
            g.fillRect(4 + i * barWidth, height - barHeight, Math.max(1, barWidth - 2), barHeight);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static List<Double> numbers(String request) {
        List<Double> values = new ArrayList<Double>();
        Matcher data = DATA.matcher(request);
        while (data.find()) {
            Matcher number = NUMBER.matcher(data.group(1));
            while (number.find()) {
                values.add(Double.parseDouble(number.group()));
            }
        }
        return values;
    }

    private static int intOf(String request, String key, int defaultValue) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\d+)").matcher(request);
        return m.find() ? Integer.parseInt(m.group(1)) : defaultValue;
    }

    private static String textOf(String request, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        return m.find() ? m.group(1) : "";
    }
}
