package com.fr.plugin.chart;

import com.fr.base.chart.ChartWebSource;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.geojson.helper.GEOJSONHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for the attributes of the charts.
 */
public class VanChartAttrHelper {

    //自定义图片地图的图片附件前缀
    private static final String CUSTOM_IMAGE_PRE = "CUSTOM_MAP_IMAGE_PRE";

    private VanChartAttrHelper() {
    }

    /**
     * The address of the custom image of the image map at the url: the image is kept as an
     * attachment of the session, served through {@code op=fr_attach&cmd=ah_image}. Empty when the
     * map has no image.
     */
    public static String getCustomImageURL(String url, String sessionID, HttpServletRequest request) throws Exception {
        File image = GEOJSONHelper.getInstance().getCustomImage(url);
        if (image == null) {
            return "";
        }
        // One id for each session and url, so the same map asked again in the session gets the
        // same id.
        String id = sessionID + url + CUSTOM_IMAGE_PRE;
        // The stream is closed even when storing the attachment fails.
        try (InputStream in = new FileInputStream(image)) {
            // Removing first lets a second call replace the stored image under the same id.
            AttachmentSource.removeAttachment(id);
            AttachmentSource.putAttachment(id, new Attachment(id, "image", image.getName(), AttachmentFileFactory.createFile(in)));
        }
        ChartWebSource.putAttachment(sessionID, id);
        // The link goes back through the same URI as the request.
        return request.getRequestURI() + "?op=fr_attach&cmd=ah_image&id=" + id;
    }
}
