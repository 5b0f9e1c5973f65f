package com.fr.plugin.chart;

import com.fr.base.background.GradientBackground;
import com.fr.base.chart.ChartWebSource;
import com.fr.cache.AttachmentSource;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.stable.web.Repository;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToJSONUtilsTest {

    /**
     * A repository of the session, serving the request (or none).
     */
    static Repository repository(String sessionID, MockHttpServletRequest req) {
        // Answers only getSessionID and getHttpServletRequest; every other method returns null.
        return (Repository) Proxy.newProxyInstance(Repository.class.getClassLoader(), new Class<?>[]{Repository.class},
                (proxy, method, args) -> "getSessionID".equals(method.getName()) ? sessionID
                        : "getHttpServletRequest".equals(method.getName()) ? req : null);
    }

    @Test
    void turnsColoursMarkersFormatsAndBackgroundsIntoChartJson() throws Exception {
        assertEquals("rgb(255,0,0)", ToJSONUtils.getStringColor(Color.RED));
        // A null colour maps to the transparent constant instead of failing.
        assertEquals(ToJSONUtils.TRANSPARENT_COLOR, ToJSONUtils.getStringColor(null));
        assertEquals("rgba(0,0,255,0.5)", ToJSONUtils.getRGBAColorWithColorAndAlpha(Color.BLUE, 0.5f));

        JSONObject marker = ToJSONUtils.createMarker("RoundMarker");
        // RoundMarker becomes a circle of radius 4.5.
        assertEquals(4.5, marker.getDouble("radius"));
        assertEquals("circle", marker.getString("symbol"));
        assertEquals("triangle_hollow", ToJSONUtils.getMarkerType(MarkerType.MARKER_TRIANGLE_HOLLOW));
        // MARKER_NULL has no type name.
        assertNull(ToJSONUtils.getMarkerType(MarkerType.MARKER_NULL));

        // The number format becomes a JavaScript function that formats only when window.FR exists,
        // and otherwise returns the raw value.
        assertEquals("function(){return window.FR ? FR.contentFormat(arguments[0], '#0.00') : arguments[0]}",
                ToJSONUtils.getFormatFunction(new DecimalFormat("#0.00")));
        assertEquals("function(d){return d.format('yyyy-MM-dd')}", ToJSONUtils.getGanttTimeFormat(new SimpleDateFormat("yyyy-MM-dd")));

        JSONObject gradient = ToJSONUtils.getGradientBackgroundJSON(new GradientBackground(Color.RED, Color.BLUE, 1), 1f);
        // This gradient runs vertically, from (0,0) to (0,1), with both colours at alpha 1.
        assertEquals("0.0 0.0 0.0 1.0 rgba(255,0,0,1) rgba(0,0,255,1)", gradient.getDouble("x1") + " " + gradient.getDouble("y1")
                + " " + gradient.getDouble("x2") + " " + gradient.getDouble("y2") + " "
                + gradient.getString("startColor") + " " + gradient.getString("endColor"));

        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // With no repository the background is inlined. Decoding the base64 after the prefix gives
        // back the 3-pixel-wide image.
        String inline = ToJSONUtils.getImageBackground(image, null);
        assertEquals(3, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(
                inline.substring("data:image/png;base64,".length())))).getWidth());

        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/webroot/decision/view/report");
        String url = ToJSONUtils.getImageBackground(image, repository("bg-session", req));
        // The attachment URL is built on the full request URI, path included.
        String prefix = "/webroot/decision/view/report?op=fr_attach&cmd=ah_image&id=";
        assertTrue(url.startsWith(prefix), url);
        String id = url.substring(prefix.length());
        assertTrue(ChartWebSource.getAttachments("bg-session").contains(id));
        assertEquals(2, ImageIO.read(new ByteArrayInputStream(AttachmentSource.getAttachment(id).getBytes())).getHeight());
    }

    @Test
    void interactiveAndDynamicChartsAnswerUnlicensedOnlyWhenServingARequest() {
        // With no repository, or a repository without a request, the check passes. With a request
        // it throws RegistEditionException.
        ToJSONUtils.checkSupportChartAdvancedInteraction(null);
        ToJSONUtils.checkSupportChartAdvancedInteraction(repository("s", null));
        assertThrows(RegistEditionException.class, () -> ToJSONUtils.checkSupportChartAdvancedInteraction(
                repository("s", new MockHttpServletRequest())));
        // Dynamic charts are reported as unsupported here.
        assertTrue(!ToJSONUtils.isSupportDynamicChart());
    }
}
