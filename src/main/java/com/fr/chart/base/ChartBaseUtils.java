package com.fr.chart.base;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.general.IOUtils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Helpers shared by the charts.
 */
public class ChartBaseUtils {

    private ChartBaseUtils() {
    }

    /**
     * The format as the pattern the web client's content formatter reads: a number format's
     * pattern as is, a date format's pattern led by "D"; null for no format or another kind.
     */
    public static String format2JS(Format format) {
        // For example "#,##0.00" gives "#,##0.00", and "yyyy-MM-dd" gives "Dyyyy-MM-dd".
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        }
        if (format instanceof SimpleDateFormat) {
            return "D" + ((SimpleDateFormat) format).toPattern();
        }
        return null;
    }

    /**
     * Keeps the image as a PNG attachment and answers the attachment's id.
     */
    public static String addImageAsEmb(Image image) {
        // A random UUID keeps images added at the same moment from colliding on one id.
        String id = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole PNG is held in memory before it is stored.
        IOUtils.writeImage(image, "png", out);
        AttachmentSource.putAttachment(id, new Attachment(id, "image", "attach.png",
                AttachmentFileFactory.createFile(new ByteArrayInputStream(out.toByteArray()))));
        return id;
    }
}
