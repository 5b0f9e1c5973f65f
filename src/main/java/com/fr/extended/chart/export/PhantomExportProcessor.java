/*
 * Base for charts rendered on the server, with each instance owning one ImageManager.
 * startPhantomExportTask adds the manager's prepared export to the shared ExportImageManager
 * queue. Both image getters draw the glyph through that same manager and then reset the glyph's
 * export flag to false. Neither getter uses the supplied original image.
 */
package com.fr.extended.chart.export;

import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.ExportImageManager;
import com.fr.plugin.chart.vanchart.ImageManager;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.stable.web.Repository;

import java.awt.image.BufferedImage;

public abstract class PhantomExportProcessor implements ExportProcessor{

    /**
     * One manager per processor, so queue preparation and both draw calls go through the same
     * object.
     */
    private ImageManager imageManager;

    public PhantomExportProcessor() {
        this.imageManager = new ImageManager();
    }

    @Override
    public void startPhantomExportTask(VanChartGlyph vanChartGlyph, Repository repository, int width, int height, JSONObject exportJSON) throws JSONException{
        ExportImageManager exportImageManager = ExportImageManager.getInstance();
        // The prepared render is queued rather than drawn here; the image comes later from
        // getDesignerImage or getExportImage.
        exportImageManager.addToQueue(imageManager.prepareExportImage(vanChartGlyph, width, height, repository));
    }

    @Override
    public BufferedImage getDesignerImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage) {
        BufferedImage exportImage;
        // The designer path passes a null callback event, while the export path passes the
        // caller's.
        exportImage = imageManager.drawImage(false, vanChartGlyph, width, height, null);
        // 生成后将isExport状态重置为false
        vanChartGlyph.setExport(false);
        return exportImage;
    }

    @Override
    public BufferedImage getExportImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage, CallbackEvent callbackEvent) {
        // The glyph's export flag is cleared after drawing so later draws of the same glyph start
        // from false. The original image is never returned, so there is no fallback on this path.
        BufferedImage exportImage = imageManager.drawImage(false, vanChartGlyph, width, height, callbackEvent);
        // 导出后将isExport状态重置为false
        vanChartGlyph.setExport(false);
        return exportImage;
    }
}
