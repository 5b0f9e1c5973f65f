package com.fr.file;

import com.fr.base.Style;
import com.fr.data.PresentationType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Fetches a web image served on loopback, paints it into a cell's area and keeps it in XML.
 */
class WebImageTest {

    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void serve() throws Exception {
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/red.png", exchange -> {
            // The declared length must match the bytes written, which here is png.size().
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            // Closing the exchange ends the response. Without it the client keeps waiting.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static BufferedImage paint(WebImage image) {
        // A new TYPE_INT_RGB image starts all black, so black means nothing was painted.
        BufferedImage cell = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = cell.createGraphics();
        ((WebImagePainter) image.changeThis()).paint(g, 20, 10, 0, Style.DEFAULT_STYLE);
        g.dispose();
        return cell;
    }

    @Test
    void paintsTheFetchedImageStretchedOverTheCell() {
        WebImage image = new WebImage();
        image.setUrl(base + "/red.png");
        BufferedImage cell = paint(image);
        // Both corners are red, so the 4 by 4 image was stretched over the whole 20 by 10 cell.
        assertEquals(Color.RED.getRGB(), cell.getRGB(0, 0));
        assertEquals(Color.RED.getRGB(), cell.getRGB(19, 9));
    }

    @Test
    void leavesTheCellBlankWhenTheImageCannotBeFetched() {
        WebImage image = new WebImage();
        image.setUrl(base + "/missing.png");
        // A 404 leaves the cell black instead of throwing.
        assertEquals(Color.BLACK.getRGB(), paint(image).getRGB(10, 5));
        assertSame(image, image.presentationResult(null));
    }

    @Test
    void keepsUrlAndSizeInXml() throws Exception {
        WebImage image = new WebImage();
        // The "&" in the query checks that the URL is escaped and read back correctly in XML.
        image.setUrl(base + "/red.png?a=1&b=2");
        image.setWidth(40);
        image.setHeight(30);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // writeXML writes inside an element that is already open, so a Cell tag is opened around
        // it.
        writer.startTAG("Cell");
        image.writeXML(writer);
        writer.end();
        writer.flush();

        WebImage read = new WebImage();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
        assertEquals(image.getUrl(), read.getUrl());
        StringWriter again = new StringWriter();
        XMLPrintWriter writer2 = XMLPrintWriter.create(again);
        writer2.startTAG("Cell");
        read.writeXML(writer2);
        writer2.end();
        writer2.flush();
        // Writing the read copy must give exactly the same XML, so URL, width and height all
        // survive the round trip.
        assertEquals(out.toString(), again.toString());
        assertTrue(out.toString().contains("width=\"40\""));
    }
}
