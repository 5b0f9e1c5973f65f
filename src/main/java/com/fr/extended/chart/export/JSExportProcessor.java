/*
 * Exports charts whose image is produced in the browser. Starting a task only flags the export
 * JSON. The designer path repaints the supplied original onto a new canvas of the requested size.
 * The export path decodes the base64 image stored under the chart's ID, and returns the original
 * when decoding gives null.
 */
package com.fr.extended.chart.export;

import com.fr.base.Base64;
import com.fr.base.GraphHelper;
import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.cache.Base64ImageSource;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.web.Repository;

import java.awt.image.BufferedImage;

/**
 * 该类用于用JS方式导出，比如高版本的JS图表
 */
public class JSExportProcessor implements ExportProcessor {
    @Override
    public void startPhantomExportTask(VanChartGlyph vanChartGlyph, Repository repository, int width, int height, JSONObject exportJSON) throws JSONException{
        // No server-side render is queued here; the flag goes into the JSON so the front end
        // produces the image itself.
        exportJSON.put("exportImage",true);
    }

    @Override
    public BufferedImage getDesignerImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage) {
        BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(width, height, 6);
        // Draws the original onto the new canvas through the graphics helper, so the result has
        // the requested width and height.
        GraphHelper.paintImage(bufferedImage.getGraphics(), width, height, originBufferedImage, 4, -1, -1, -1, -1);
        return bufferedImage;
    }

    @Override
    public BufferedImage getExportImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage, CallbackEvent callbackEvent) {
        // 前端生成base64示例 data:image/png;base64,iVBORw0KGgoAAAAN...
        String chartID = vanChartGlyph.getChartID();
        String base64Data = Base64ImageSource.getBase64Image(chartID);
        // 拿到图片数据
        String imageData = base64Data.substring(base64Data.indexOf(",") + 1);
        BufferedImage base64Decoder = Base64.base64Decoder(imageData);
        return base64Decoder == null ? originBufferedImage : base64Decoder;
    }
}
