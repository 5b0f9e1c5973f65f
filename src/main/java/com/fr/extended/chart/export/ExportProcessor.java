/*
 * Defines the steps a chart export strategy supplies for a chart glyph: starting an export task
 * with the chart's size and export JSON, then building the image shown in the designer and the
 * image used for export, each given the image already rendered.
 */
package com.fr.extended.chart.export;

import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.stable.web.Repository;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public interface ExportProcessor extends Serializable {
    void startPhantomExportTask(VanChartGlyph vanChartGlyph, Repository repository, int width, int height, JSONObject exportJSON) throws JSONException;

    BufferedImage getDesignerImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage);

    BufferedImage getExportImage(VanChartGlyph vanChartGlyph, int width, int height, BufferedImage originBufferedImage, CallbackEvent callbackEvent);
}
