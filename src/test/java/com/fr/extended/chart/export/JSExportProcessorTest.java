package com.fr.extended.chart.export;

import com.fr.cache.Base64ImageSource;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JSExportProcessorTest {

    @Test
    void decodesThePngTheBrowserDrewForTheChart() throws Exception {
        BufferedImage drawn = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
        // One red pixel shows that the decoded pixels come back, not a blank image.
        drawn.setRGB(1, 1, Color.RED.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(drawn, "png", png);
        // The data URL is stored under the chart ID, which the processor looks up through
        // glyph.getChartID().
        Base64ImageSource.putBase64Image("js-chart", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));

        JSExportProcessor processor = new JSExportProcessor();
        VanChartGlyph glyph = new VanChartGlyph();
        glyph.setChartID("js-chart");
        JSONObject exportJSON = new JSONObject();
        // For browser-drawn charts, the task only marks exportImage in the JSON.
        processor.startPhantomExportTask(glyph, null, 30, 20, exportJSON);
        assertTrue(exportJSON.getBoolean("exportImage"));

        BufferedImage image = processor.getExportImage(glyph, 30, 20, null, null);
        assertEquals("30x20", image.getWidth() + "x" + image.getHeight());
        assertEquals(Color.RED.getRGB(), image.getRGB(1, 1));

        // The designer image comes at the requested 50 by 40 and still shows the red drawn at (1,
        // 1).
        BufferedImage designer = processor.getDesignerImage(glyph, 50, 40, drawn);
        assertEquals("50x40", designer.getWidth() + "x" + designer.getHeight());
        assertEquals(Color.RED.getRGB(), designer.getRGB(1, 1));

        Base64ImageSource.putBase64Image("js-chart", "data:image/png;base64,bm90IGFuIGltYWdl");
        // With this stored value, the image passed in comes back unchanged.
        assertSame(drawn, processor.getExportImage(glyph, 30, 20, drawn, null));
    }
}
