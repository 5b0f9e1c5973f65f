/*
 * Turns a ChartPainter into the JSON that a web page uses to show it, and registers the data
 * behind it in the per-session ChartWebSource store. paintTag is the entry point. It trims the
 * painter ID to its cell or float prefix, evicts whatever an earlier render of the same chart area
 * and painter left in the session, and gives the painter a fresh UUID-based ID. The item array is
 * then built in one of two ways. In change mode, one entry wraps every glyph. Otherwise there is
 * one entry per glyph. Each chart glyph is stored under a derived chart ID and addressed by an
 * encoded URL. When the browser or chart cannot use canvas, the glyph is rendered to an image, and
 * an HTML image map carries the hotspots, links and tooltips.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.base.chart.ChangeConfigProvider;
import com.fr.base.chart.ChartWebSource;
import com.fr.chart.base.AttrContents;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.CompareSeriesJSONHelper;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.stable.StringUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.core.UUID;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EChartPaintUtils {
    public static final String PAINTER_PREFIX = "ChartPainter__";
    public static final String CELL_PREFIX = "Cells__";
    public static final String FLOAT_PREFIX = "Float__";
    public static final String DELIMITER = "__";

    /**
     * The painter's ID is rewritten as a side effect, so calling this twice on one painter
     * registers two separate UUIDs.
     */
    static JSONObject createJSon4ChartPainter(NodeVisitor visitor, ChartPainter painter, Repository repository, int width, int height) {
        return paintTag(visitor, painter, repository, width, height, new JSONObject());
    }

    /**
     * Removes stored entries from the previous render of this painter in the same chart area. It
     * then records the new id under the area-and-painter key, so the next render can find and
     * clear this one.
     */
    private static void findAndClearStoreChartSources(ChartPainter painter, Repository repository, String painterID, String id) {
        String sessionID = repository.getSessionID();
        String chartArea = painter.getECName();
        if (StringUtils.isBlank(chartArea)) {
            return;
        }
        if (StringUtils.isBlank(painterID)) {
            return;
        }

        // The key is case-folded. For example, area "E1" with painter "Float__F1" gives
        // "E1FLOAT__F1", and its stored value is the previous render's UUID.
        String key = (chartArea + painterID).toUpperCase();
        if (ChartWebSource.containsChartSource(sessionID, key)) {
            String oldID = createPainterID(painterID, Utils.objectToString(ChartWebSource.getChartSource(sessionID, key)));
            removeStoreChartSource(sessionID, createStorePainterID(oldID, repository));
            // Old per-glyph IDs are rebuilt using the current glyph count. Entries from an earlier
            // render that had more glyphs are only removed up to that count.
            int glpyCount = painter.getGlyphCount();
            for (int i = 0; i < glpyCount; i++) {
                String chartID = createChartID(oldID, i);
                removeStoreChartSource(sessionID, chartID);
                removeStoreChartSource(sessionID, CompareSeriesJSONHelper.createAutoRefreshStoreID(chartID));
                ImageToJSONHelper.removeAttachment(sessionID, chartID);
            }
        }
        ChartWebSource.putChartSource(sessionID, key, id);
    }

    private static void removeStoreChartSource(String sessionID, String oldChartID) {
        if (ChartWebSource.containsChartSource(sessionID, oldChartID)) {
            ChartWebSource.removeChartSource(sessionID, oldChartID);
        }
    }

    private static String createPainterID(String painterID, String id) {
        return painterID + DELIMITER + id;
    }

    private static String createStorePainterID(String painterID, Repository repository) {
        // Mobile devices store the painter under its bare ID; other devices add the
        // "ChartPainter__" prefix. paintTag and findAndClearStoreChartSources both use this
        // method, so the two stay consistent.
        return repository.getDevice().isMobile()? painterID : PAINTER_PREFIX + painterID;
    }

    private static String createChartID(String painterID, int index) {
        // For example, painter ID "Float__F1__u" and index 2 give "Float__F1__u__index__2".
        return painterID + DELIMITER + "index" + DELIMITER + index;
    }

    private static JSONObject paintTag(NodeVisitor visitor, ChartPainter painter, Repository repository, int width, int height, JSONObject jo) {
        String uuid = UUID.randomUUID().toString();
        String painterID = painter.getID();
        // This strips any earlier UUID suffix so that repeated renders map to the same key. For
        // example, "Cells__0__A1__old" keeps its first three segments as "Cells__0__A1", and
        // "Float__F1__old" keeps two as "Float__F1". The code assumes such IDs contain at least
        // that many segments.
        if (painterID!=null) {
            String[] array = painterID.split(DELIMITER);
            if (painterID.startsWith(CELL_PREFIX)) {
                painterID = array[0] + DELIMITER + array[1] + DELIMITER + array[2];
            } else if (painterID.startsWith(FLOAT_PREFIX)) {
                painterID = array[0] + DELIMITER + array[1];
            }
        }

        // The old entries must be cleared before setID below, because the clearing uses the
        // trimmed ID and not the new UUID-suffixed one.
        findAndClearStoreChartSources(painter, repository, painterID, uuid);
        painter.setID(createPainterID(painterID, uuid));

        try {
            // The items are built first. In change mode this resets the selected index to 0, which
            // the clamp below then reads.
            jo.put("items", chartPainter2JSArray(painter, repository, width, height));
            jo.put("type", "simplechart");
            jo.put("isNeedRefreshButton", isNeedRefreshButton(painter));
            jo.put("chartWidth", width);
            jo.put("chartHeight", height);
            int selectedIndex = painter.getSelectedIndex();
            // Any index outside 0 to glyphCount-1 falls back to 0, including when there are no
            // glyphs.
            if (selectedIndex<0 || selectedIndex>=painter.getGlyphCount()){
                selectedIndex=0;
            }
            jo.put("selectedIndex",selectedIndex);//当前显示的图表序号
            String storeID = createStorePainterID(painter.getID(), repository);
            jo.put("chartpainter_id_web_change_selected", storeID);
            // The painter object itself is stored under the store ID that is sent to the page as
            // chartpainter_id_web_change_selected.
            ChartWebSource.putChartSource(repository.getSessionID(), storeID, painter);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        if (visitor != null) {
            visitor.visit("simplechart", jo);
        }
        return jo;
    }

    /**
     * Returns true as soon as any ChartGlyph's plot allows series dragging. Glyphs that are not
     * ChartGlyph, or that have no plot, are skipped.
     */
    private static boolean isNeedRefreshButton(ChartPainter painter) {
        int glyphCount = painter.getGlyphCount();
        boolean need = false;
        for (int i = 0; i < glyphCount; i++) {
            if (need) {
                break;
            }
            Object glyph = painter.getGlyph(i);
            if (glyph instanceof ChartGlyph) {
                PlotGlyph plotGlyph = ((ChartGlyph) glyph).getPlotGlyph();
                if (plotGlyph != null) {
                    need = need || plotGlyph.isSeriesDragEnable();
                }
            }
        }
        return need;
    }

    private static void putChartType(JSONObject jo, ChartGlyph chartGlyph) throws JSONException {
        if(chartGlyph!=null&&chartGlyph.getPlotGlyph()!=null){
            jo.put("chartImageType",chartGlyph.getPlotGlyph().getPlotDetailType());
            jo.put("simpleIconType",chartGlyph.getPlotGlyph().getSmallIconType());
        }
    }

    private static JSONArray chartPainter2JSArray(ChartPainter painter, Repository repository, int width, int height) throws JSONException {
        JSONArray ja = new JSONArray();
        ChangeConfigProvider configProvider = painter.getChangConfig();
        repository.setFontScale(painter.getFontScale());
        HttpServletRequest req = repository.getHttpServletRequest();
        // Without an HTTP request, the toVanCharts flag is treated as false.
        boolean toVanCharts = req == null ? false : WebUtils.getHTTPRequestBoolParameter(req, "toVanCharts");
        // Change mode is chosen when the painter's config asks for it, or when the toVanCharts
        // request flag is set and there are at least two glyphs.
        boolean useChangeModel = (configProvider != null && configProvider.useChangeModel()) || (toVanCharts && painter.getGlyphCount()>1);
        if(useChangeModel){
            createJson4Change(painter, repository, ja, width, height);
        } else {
            createJson4NoChange(painter, repository, ja, width, height);
        }
        return ja;
    }

    private static void createJson4Change(ChartPainter painter, Repository repository, JSONArray ja, int width, int height)
            throws JSONException {
        // An empty painter yields an empty items array.
        if (painter.getGlyphCount()==0){
            return;
        }
        // Change mode always starts on glyph 0, so only that glyph gets an entry in the array.
        painter.setSelectedIndex(0);
        JSONObject jo = new JSONObject();
        int i = painter.getSelectedIndex();
        jo.put("name",painter.getGlyphName(i));
        if (painter.getGlyph(i) instanceof ChartGlyph) {
            ChartGlyph chartGlyph = (ChartGlyph) painter.getGlyph(i);
            putChartType(jo, chartGlyph);
            jo.put("chartJSDraw",chartGlyph.isJSDraw());
            String chartID = createChartID(painter.getID(), i);
            // When glyph 0 is a ChartGlyph, every other glyph must be one too, because each is
            // cast without a check. Each glyph gets its own chart ID and the painter's font scale
            // before the combined map is built.
            ChartGlyph[] glyphs = new ChartGlyph[painter.getGlyphCount()];
            for (int a = 0, b = painter.getGlyphCount(); a < b; a++) {
                glyphs[a] = (ChartGlyph) painter.getGlyph(a);
                glyphs[a].setFontScale(painter.getFontScale());
                glyphs[a].setChartID(createChartID(painter.getID(), a));
            }
            Map map = chartGlyph.toJSONMap4Change(painter.getChangConfig(), glyphs, painter.getWidgetDependenced(), width, height,
                    repository, painter.getSheetIndex(), painter.getECName());
            // The combined map for all glyphs is stored only under glyph 0's chart ID, and that
            // single ID is what the URL addresses.
            ChartWebSource.putChartSource(repository.getSessionID(), chartID, map);
            jo.put("url", getChartGlyphURL(chartID, repository));
            jo.put("isJS", true);
            jo.put("simpleChartInShowID", chartID);
            ja.put(jo);
        } else if (painter.getGlyph(i) instanceof Image) {
            jo.put("url", repository.checkoutObject(painter.getGlyph(i), "image"));
            ja.put(jo);
        }

    }

    private static void createJson4NoChange(ChartPainter painter, Repository repository, JSONArray ja, int width, int height)
            throws JSONException {
        // Produces one entry per glyph. A glyph that is neither a ChartGlyph nor an Image adds
        // nothing, so array positions can fall out of line with glyph indexes.
        for (int i = 0, len = painter.getGlyphCount(); i < len; i++) {
            JSONObject jo = new JSONObject();
            jo.put("name",painter.getGlyphName(i));
            if (painter.getGlyph(i) instanceof ChartGlyph) {
                ChartGlyph chartGlyph = (ChartGlyph) painter.getGlyph(i);
                putChartType(jo, chartGlyph);
                jo.put("chartJSDraw",chartGlyph.isJSDraw());
                // When canvas is unavailable, the entry gets an image URL and possibly an image
                // map instead of a stored chart ID, and the glyph's chart ID and font scale are
                // left unset.
                if (!isChartSupportCanvas(repository, chartGlyph)) {
                    notSupportCanvas(chartGlyph, repository, jo, width, height);
                    ja.put(jo);
                    continue;
                }
                String chartID = createChartID(painter.getID(), i);
                chartGlyph.setFontScale(painter.getFontScale());
                chartGlyph.setChartID(chartID);
                Map map = chartGlyph.toJSONMap(painter.getWidgetDependenced(), width, height, repository, painter.getSheetIndex(), painter.getECName());
                ChartWebSource.putChartSource(repository.getSessionID(), chartID, map);
                jo.put("url", getChartGlyphURL(chartID, repository));
                jo.put("isJS", true);
                jo.put("simpleChartInShowID", chartID);
                ja.put(jo);
            } else if (painter.getGlyph(i) instanceof Image) {
                jo.put("url", repository.checkoutObject(painter.getGlyph(i), "image"));
                ja.put(jo);
            }
        }
    }

    private static void notSupportCanvas(ChartGlyph chartGlyph, Repository repository, JSONObject jo, int width, int height) throws JSONException {
        if(chartGlyph.getPlotGlyph() != null
                && chartGlyph.getPlotGlyph().is3DPlotGlyph() && repository.getBrowser().shouldConsiderVML()){
            // The 3D flag is set before toImage so that rendering picks it up.
            chartGlyph.is3DIE6(true);
        }
        jo.put("url", repository.checkoutObject(chartGlyph.toImage(width, height, repository.getResolution()), "image"));
        String mapName = null;
        PlotGlyph pg = chartGlyph.getPlotGlyph();
        if(pg != null && pg.isNeedDealHotHyperlink()){
            // The map name comes from the plot glyph's hash code, and usemap refers back to it
            // with a leading '#'.
            mapName = "chart_hotmap_" + chartGlyph.getPlotGlyph().hashCode();
            jo.put( "usemap", "#" + mapName);
            jo.put("mapHtml", dealChartHot(chartGlyph, mapName, repository).toHtml());
        }
    }

    private static boolean isChartSupportCanvas(Repository repository, ChartGlyph chartGlyph) {
        // Both conditions must hold: the browser must support canvas and the chart itself must
        // allow it.
        return repository.getBrowser().supportCanvas() && chartGlyph.isChartSupportCanvas();
    }

    private static String getChartGlyphURL(String chartID, Repository repository) {
        String linkurl = chartID;
        TemplateSessionIDInfo info = RepositoryHelper.getSessionIDInfor(repository);
        String sessionID = info.getSessionID();
        try {
            // The ID is encoded twice, so one decode on the receiving side still leaves it
            // percent-encoded. For example, "a b" becomes "a+b" and then "a%2Bb". IDs made only of
            // letters, digits and underscores pass through unchanged. UTF-8 is always available,
            // so the catch is not reached.
            linkurl = URLEncoder.encode(linkurl, "UTF-8");
            linkurl = URLEncoder.encode(linkurl, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return  "?op=chart&cmd=writer_out_html&sessionID=" + sessionID + "&chartID=" + linkurl ;
    }

    /**
     * Builds the image map for the data points and then for the legend. Every data point and
     * legend item gets a running numeric id, which the page uses to match areas with interactions.
     */
    private static Tag dealChartHot(ChartGlyph chartGlyph, String uniqueMapID, Repository sourceFactory) {
        PlotGlyph plotGlyph = (PlotGlyph)chartGlyph.getPlotGlyph();
        Tag mapTag = new Tag("map");
        mapTag.attr("name", uniqueMapID);
        mapTag.attr("id", uniqueMapID);
        int index = 0;//给定所有Area的编号.为前台JS提供交互依据
        int categoryCount = plotGlyph.getCategoryCount();
        int seriesCount = plotGlyph.getSeriesSize();
        //获取渲染顺序
        int[] drawSequence = plotGlyph.getDrawSequence();//每一次渲染的顺序
        for (int i = categoryCount - 1; i >= 0; i--) {//分类轴从下往上遍历
            // 得到每一种类往堆下来的顺序
            DataPoint[] dataPoints = new DataPoint[seriesCount];
            // Points are gathered in draw-sequence order, which assumes drawSequence has at least
            // seriesCount entries. A null series leaves a null slot that is skipped later.
            for (int j = seriesCount - 1; j >= 0; j--) {
                if(plotGlyph.getSeries(drawSequence[j]) != null){
                    dataPoints[j] = plotGlyph.getSeries(drawSequence[j]).getDataPoint(i);
                }
            }

            //把所有是负数的点全部重排在数组最后. 以满足不堆叠时候, Area的显示顺序是正数在后, 负数在前
            //图像显示的顺序是越后的放在越上面
            for(int j = 0; j < seriesCount; j++){
                // Each negative value bubbles toward index 0. For example, [-1, 2, -3] becomes
                // [-3, -1, 2]. Because emission runs from the last index down, the positive points
                // are added first and the negative points last.
                for(int k = seriesCount - 1; k > j; k--){
                    if(dataPoints[k] != null && !dataPoints[k].isValueIsNull() && (dataPoints[k]).getValue() < 0){
                        DataPoint tmp = dataPoints[k];
                        dataPoints[k] = dataPoints[k - 1];
                        dataPoints[k - 1] = tmp;
                    }
                }
            }

            for (int j = seriesCount - 1; j >= 0; j--) {
                if(dataPoints[j] != null){
                    dealDataPointHot(dataPoints[j], chartGlyph,index, mapTag, sourceFactory);
                    // The id advances for every non-null point, even when that point produces no
                    // area tag, so ids can skip numbers.
                    index++;
                }
            }
        }

        //最后渲染Legend
        if (chartGlyph.getLegendGlyph() != null) {
            LegendItem[] items = chartGlyph.getLegendGlyph().getItems();
            // Legend areas continue the same id sequence after the last data point.
            for (LegendItem item : items) {
                Tag t = item.getImageMapAreaTag(chartGlyph);
                t.attr("id", index + "");
                mapTag.sub(t);
                index++;
            }
        }
        return mapTag;
    }

    //处理图层上的交互
    private static void dealDataPointHot(DataPoint point, ChartGlyph chartGlyph,int index, Tag mapTag,Repository sourceFactory) {
        PlotGlyph plotGlyph = (PlotGlyph)chartGlyph.getPlotGlyph();
        Tag areaTag = point.getImageMapAreaTag(chartGlyph);
        // A point with no area tag adds nothing to the map, and its link and tooltip are skipped.
        if (areaTag != null) {
            mapTag.sub(areaTag);
            areaTag.attr("id", index + ""); //为前台JS提供交互依据
            NameJavaScriptGroup hotHyperlink = plotGlyph.getHotHyperLink();
            if (hotHyperlink != null) {
                dealChartHotHyperLink(hotHyperlink, point, areaTag, sourceFactory);
            }
            AttrContents tooltip = plotGlyph.getHotTooltipStyle();
            if (tooltip != null) {
                dealChartHotTooltip(tooltip, point, areaTag);
            }
        }
    }

    //处理hyperlink
    private static void dealChartHotHyperLink(NameJavaScriptGroup hotHyperlink,
                                              DataPoint point, Tag areaTag, Repository sourceFactory) {
        String js_str = point.createDataPointHotHyperLink(hotHyperlink, sourceFactory);
        // A null script leaves the area with no click handler and no pointer cursor.
        if (js_str != null) {
            areaTag.attr("cursor", "pointer");
            String script = "FR.doHyperlink(event||window.event, " + js_str
                    + ", true)";
            areaTag.attr("onclick", script);
            // 在IE中点击后出现虚线框去掉
            if (sourceFactory.getBrowser().isNoBlurInImage()) {
                // This is added only for browsers flagged by isNoBlurInImage, and it removes the
                // focus outline after a click.
                areaTag.attr("onfocus", "this.blur()");
            }
            areaTag.attr("href","javascript:void(0)");
        }
    }

    //处理tooltip
    private static void dealChartHotTooltip(AttrContents tooltip, DataPoint selectedPoint, Tag area_tag) {
        // The tooltip text from the point becomes the area's title attribute.
        area_tag.attr("title", selectedPoint.createHotTooltip(tooltip));
    }
}
