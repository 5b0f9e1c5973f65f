package com.fr.plugin.chart.vanchart;

import com.fr.base.Base64;
import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.chart.phantom.server.Server;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.phantom.VanChartPhantomService;
import com.fr.stable.web.Repository;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * Renders van charts into images with the render server (see {@link VanChartPhantomService}):
 * a chart is sent as {@code {"custom":false,"width":w,"height":h,"option":chart}}, the chart
 * being its glyph's JSON with its plot type as "chartType", and the server answers the base64
 * PNG. An image may be prepared ahead (its rendering queued) and drawn later by chart id.
 */
public class ImageManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is null after deserialization and is made again on first use.
     */
    private transient Map<String, FutureTask<BufferedImage>> prepared;

    /**
     * Synchronized so that two threads that first see null don't each make a map and lose the
     * other's tasks.
     */
    private synchronized Map<String, FutureTask<BufferedImage>> prepared() {
        if (prepared == null) {
            prepared = new ConcurrentHashMap<String, FutureTask<BufferedImage>>();
        }
        return prepared;
    }

    /**
     * Prepares the rendering of the chart in the size and answers it as a task, to be queued;
     * a later {@link #drawImage} of the chart takes its image.
     */
    public Runnable prepareExportImage(VanChartGlyph glyph, int width, int height, Repository repository) {
        FutureTask<BufferedImage> task = createTask(glyph, width, height, repository);
        // A later prepare of the same chart id replaces the earlier task.
        prepared().put(glyph.getChartID(), task);
        return task;
    }

    /**
     * The image of the chart in the size: the prepared one (waited for, or rendered now if its
     * turn hasn't come), else one rendered now. A prepared image is kept for later draws only when
     * asked to keep it. The callback, if any, is told once the image is there. Null when the
     * render server gives no image.
     */
    public BufferedImage drawImage(boolean keepPrepared, VanChartGlyph glyph, int width, int height, CallbackEvent callbackEvent) {
        // Without keepPrepared, the task is taken out, so each prepared image is used by one draw
        // only.
        FutureTask<BufferedImage> task = keepPrepared ? prepared().get(glyph.getChartID()) : prepared().remove(glyph.getChartID());
        if (task == null) {
            // Only this path uses the width and height given here; a prepared task renders in the
            // size it was prepared with.
            task = createTask(glyph, width, height, null);
        }
        // FutureTask.run does nothing if the task has already run or is running on the export
        // queue; then get waits for it.
        task.run();
        BufferedImage image;
        try {
            image = task.get();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("The chart image could not be rendered: " + e.getMessage(), e);
            // A failed rendering yields null, and the callback below is still told.
            image = null;
        }
        if (callbackEvent != null) {
            callbackEvent.callback();
        }
        return image;
    }

    private FutureTask<BufferedImage> createTask(VanChartGlyph glyph, int width, int height, Repository repository) {
        // The options are taken from the glyph now, so a prepared task does not see later changes
        // to the chart.
        JSONObject option = new JSONObject(glyph.toJSONMap(null, width, height, repository, 0, null));
        option.put("chartType", option.getJSONObject("plot").optString("plotType"));
        final String request = new JSONObject().put("custom", false).put("width", width).put("height", height)
                .put("option", option).toString();
        return new FutureTask<BufferedImage>(() -> render(request));
    }

    private static BufferedImage render(String request) {
        Server server = VanChartPhantomService.getServer();
        if (server == null) {
            VanChartPhantomService.startPhantomService();
            server = VanChartPhantomService.getServer();
        }
        // One attempt to start the render server. If it still isn't there, the image is null.
        return server == null ? null : Base64.base64Decoder(server.request(request));
    }
}
