/*
 * Turns chart images, such as the empty-data picture and custom point-map markers, into strings a
 * browser can display. When there is a web request, the image is stored as a PNG attachment under
 * an ID built from the session, the series and a per-kind prefix. That ID is registered with the
 * session's chart source and referenced by an attachment URL. Without a request, the image is
 * inlined as a base64 PNG data URI. removeAttachment drops both kinds of attachment for a given
 * session and series.
 */
package com.fr.plugin.chart;

import com.fr.base.Base64;
import com.fr.base.chart.ChartWebSource;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentSource;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.general.IOUtils;
import com.fr.stable.web.Repository;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageToJSONHelper {

    /**
     * 将图片的附件全部删除
     * @param sessionID 会话ID
     * @param seriesID 序列ID
     */
    public static void removeAttachment(String sessionID, String seriesID) {
        AttachmentSource.removeAttachment(createAttachID(sessionID, seriesID, EMPTY_CHART_IMAGE_ID_PRE));
        AttachmentSource.removeAttachment(createAttachID(sessionID, seriesID, POINT_MAP_MARKER_IMAGE_PRE));
    }

    /**
     *
     * 空数据提示图片的附件(例如无数据显示图片)
     * 无链接时生成base64图片
     *
     * @param noPlotImage 空数据图片
     * @param repo 从Repo中获取attachmentSource
     * @param seriesID 序列ID
     * @return 图片
     */
    public static String createEmptyDataImageUrl(Image noPlotImage, Repository repo, String seriesID) {
        return createImageUrl(noPlotImage, repo, seriesID, EMPTY_CHART_IMAGE_ID_PRE);
    }

    /**
     *
     * 地理坐标专用的附件
     * 无链接时生成base64图片
     *
     * @param image2Draw 地理坐标自定义标记定义的图片
     * @param repo 从Repo中获取attachmentSource
     * @param seriesID 序列ID
     * @return 图片
     */
    public static String createPointMapImageMarkerURL(Image image2Draw, Repository repo, String seriesID) {
        return createImageUrl(image2Draw, repo, seriesID, POINT_MAP_MARKER_IMAGE_PRE);
    }

    //空数据提示图片前缀
    private static final String EMPTY_CHART_IMAGE_ID_PRE = "EMPTY_CHART_IMAGE_ID_PRE";
    //地理坐标图的自定义标记图片前缀
    private static final String POINT_MAP_MARKER_IMAGE_PRE = "POINT_MAP_MARKER_IMAGE_PRE";

    private static String createImageUrl(Image image, Repository repo, String seriesID, String prifix) {
        // No request means there is no session to hold an attachment, so the image is inlined. A
        // null image gives an empty string on both paths.
        if (repo == null || repo.getHttpServletRequest() == null) {
            return createLocalBase64(image);
        }
        if (image == null) {
            return "";
        }
        String sessionID = repo.getSessionID();
        // The same session, series and kind always produce the same ID, so a redraw replaces the
        // earlier image instead of adding another.
        String attachID = createAttachID(sessionID, seriesID, prifix);
        createAttachImageWithID(attachID, sessionID, image);
        // The URL is relative to the current request URI and is served by the ah_image command of
        // the fr_attach op.
        String url = repo.getHttpServletRequest().getRequestURI() + "?op=fr_attach&cmd=ah_image&id=" + attachID;
        return url;
    }

    private static String createAttachID(String sessionID, String seriesID, String pre) {
        // Plain concatenation with no separator between the three parts.
        return sessionID + seriesID + pre;
    }

    private static String createLocalBase64(Image image) {
        if (image == null) {
            return "";
        }
        return "data:image/png;base64," + Base64.encode(image, "png");
    }

    //把图片存为png附件，并登记到该会话下
    private static void createAttachImageWithID(String id, String sessionID, Image image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.writeImage(image, "png", baos);
        AttachmentFileBase af = AttachmentFileFactory.createFile(new ByteArrayInputStream(baos.toByteArray()));
        Attachment attach = new Attachment(id, "image", "attach.png", af);
        // Removing first drops any earlier image stored under this ID before the new one is put in
        // its place.
        AttachmentSource.removeAttachment(id);
        AttachmentSource.putAttachment(id, attach);
        ChartWebSource.putAttachment(sessionID, id);
    }

}
