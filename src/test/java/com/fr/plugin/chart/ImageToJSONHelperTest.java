package com.fr.plugin.chart;

import com.fr.base.chart.ChartWebSource;
import com.fr.cache.AttachmentSource;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageToJSONHelperTest {

    @Test
    void keepsImagesAsSessionAttachmentsWithinARequestAndInlinesThemWithout() throws Exception {
        BufferedImage image = new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB);
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/webroot/decision");
        // With a repository, the image is stored as a session attachment and a URL to it is
        // returned.
        String url = ImageToJSONHelper.createEmptyDataImageUrl(image, ToJSONUtilsTest.repository("img-session", req), "series1");
        // The attachment id joins session id, series name and a fixed suffix, e.g. "img-session" +
        // "series1" + "EMPTY_CHART_IMAGE_ID_PRE".
        String id = "img-session" + "series1" + "EMPTY_CHART_IMAGE_ID_PRE";
        assertEquals("/webroot/decision?op=fr_attach&cmd=ah_image&id=" + id, url);
        assertEquals(5, ImageIO.read(new ByteArrayInputStream(AttachmentSource.getAttachment(id).getBytes())).getWidth());
        assertTrue(ChartWebSource.getAttachments("img-session").contains(id));

        String marker = ImageToJSONHelper.createPointMapImageMarkerURL(image, ToJSONUtilsTest.repository("img-session", req), "series1");
        assertTrue(marker.endsWith("POINT_MAP_MARKER_IMAGE_PRE"), marker);
        // Removing by session and series name drops the stored attachment.
        ImageToJSONHelper.removeAttachment("img-session", "series1");
        assertNull(AttachmentSource.getAttachment(id));

        // Without a repository the image is inlined as a PNG data URL. A null image gives an empty
        // string.
        assertTrue(ImageToJSONHelper.createEmptyDataImageUrl(image, null, "series1").startsWith("data:image/png;base64,iVBOR"));
        assertEquals("", ImageToJSONHelper.createEmptyDataImageUrl(null, ToJSONUtilsTest.repository("img-session", req), "series1"));
    }
}
