package com.fr.report.mobile.preview;

import com.fr.json.JSONObject;
import com.fr.module.Module;
import com.fr.report.module.ReportBaseActivator;
import com.fr.start.ServerStart;
import com.fr.web.core.ReportDispatcher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Op "mobile" answers a QR code of the template's link, and renders the mobile page.
 */
class MobilePreviewServiceTest {

    private static Module root;

    @BeforeAll
    static void start() throws Exception {
        root = ServerStart.start(Files.createTempDirectory("mobile").toString(), new ReportBaseActivator());
        // EngineModule can't register it: ExportService in the same array fails its licence check,
        // so the service is tried behind that check, registered here.
        if (ReportDispatcher.getService("mobile") == null) {
            ReportDispatcher.registerService(new MobilePreviewService());
        }
    }

    @AfterAll
    static void stop() {
        root.stop();
    }

    /**
     * The server name, the port and the "/webroot" context all end up in the generated link.
     */
    private static MockHttpServletResponse request(String host, String... params) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/webroot/decision/view/report");
        req.setServerName(host);
        req.setServerPort(8075);
        req.addParameter("op", "mobile");
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse res = new MockHttpServletResponse();
        ReportDispatcher.dealWithRequest(req, res);
        return res;
    }

    /**
     * Decodes the QR code of the image, set on a white margin as a page shows it.
     */
    private static String decode(String base64) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        BufferedImage framed = new BufferedImage(image.getWidth() + 40, image.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = framed.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, framed.getWidth(), framed.getHeight());
        g.drawImage(image, 20, 20, null);
        // Packed RGB ints in row order, with the scan width equal to the image width.
        int[] pixels = framed.getRGB(0, 0, framed.getWidth(), framed.getHeight(), null, 0, framed.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(framed.getWidth(), framed.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    void qrCodeDecodesToTheLink() throws Exception {
        // Type 1 selects op=write. The slash in the path is URL-encoded as %2F.
        MockHttpServletResponse res = request("example.test", "cmd", "getQRCode", "reportpath", "demo/a.cpt", "type", "1");
        JSONObject json = new JSONObject(res.getContentAsString());
        String link = json.getString("link");
        assertEquals("http://example.test:8075/webroot/decision/view/report?viewlet=demo%2Fa.cpt&op=write", link);
        assertEquals(link, decode(json.getString("base64Text")));

        // Builds a path of at least 700 characters, to show that a long link still fits in a
        // decodable code.
        StringBuilder longPath = new StringBuilder("demo");
        while (longPath.length() < 700) {
            longPath.append("/folder");
        }
        json = new JSONObject(request("example.test", "cmd", "getQRCode", "reportpath", longPath + "/b.frm").getContentAsString());
        // A form with no type gets op=h5.
        assertTrue(json.getString("link").endsWith("&op=h5"));
        assertEquals(json.getString("link"), decode(json.getString("base64Text")));
    }

    @Test
    void localhostIsReplacedAndOtherPathsGetNothing() throws Exception {
        // The localhost host is swapped out, so the link works from a phone.
        String link = new JSONObject(request("localhost", "cmd", "getQRCode", "reportpath", "a.frm").getContentAsString()).getString("link");
        assertFalse(link.contains("localhost"), link);
        // Any suffix other than .cpt or .frm gets an empty answer.
        assertEquals("", request("localhost", "cmd", "getQRCode", "reportpath", "a.txt").getContentAsString());

        String page = request("example.test", "path", "demo/Sales.cpt").getContentAsString();
        assertTrue(page.startsWith("<!DOCTYPE html>"), page);
        // The page title is the file name without its folder or suffix.
        assertTrue(page.contains("<title>Sales</title>"), page);
        assertEquals("", request("example.test", "path", "demo/Sales.xls").getContentAsString());
    }
}
