package com.fr.chart.chartattr;

import com.fr.base.chart.ChartWebSource;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.web.Chart4BSService;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.BrowserProvider;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.servlet.http.HttpServletRequest;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ChartPainterTest {

    /**
     * The repository of a request of a session, from a browser with or without canvas. (A browser
     * with canvas gets chart URLs through RepositoryHelper, which carries the licence check.)
     */
    public static class TestRepository implements Repository {

        /**
         * Objects handed to the page, in checkout order. The id in each URL is the list size after
         * the add, so it is 1-based.
         */
        final List<Object> checkedOut = new ArrayList<Object>();
        final Calculator calculator = Calculator.createCalculator();
        final String sessionID;
        final boolean canvas;

        public TestRepository(boolean canvas) {
            this.canvas = canvas;
            // The nano time gives each repository its own session, so charts stored in
            // ChartWebSource by one test are not seen under another test's session.
            this.sessionID = "session" + System.nanoTime();
        }

        public Device getDevice() {
            return new Device() {
                public boolean isMobile() {
                    return false;
                }
            };
        }

        public String checkoutObject(Object object, String type) {
            checkedOut.add(object);
            // The first object checked out gets "&id=1". browserWithoutCanvasGetsAnImageAndItsMap
            // relies on this.
            return "?op=fr_attach&cmd=ah_" + type + "&id=" + checkedOut.size();
        }

        public Map<String, Object> getReportParameterMap() { return new HashMap<String, Object>(); }

        public BrowserProvider getBrowser() {
            return new BrowserProvider() {
                public boolean supportCanvas() {
                    return canvas;
                }

                public boolean shouldConsiderVML() {
                    return false;
                }

                public boolean isNoBlurInImage() {
                    return false;
                }
            };
        }

        public double getFontScale() { return 1; }

        public void setFontScale(double fontScale) {
        }

        public String getServletURL() { return "/webroot/decision/view/report"; }

        public HttpServletRequest getHttpServletRequest() { return null; }

        public String getHTTPRequestParameter(String paraName) { return null; }

        public String i18n(String text) { return text; }

        public CalculatorProvider getCalculator() { return calculator; }

        public int getResolution() { return 96; }

        public String getSessionID() { return sessionID; }
    }

    /**
     * This is a painter over the sales charts at 400 by 300. Its ID ends in a segment "old" that
     * the session key must not keep.
     */
    private static ChartPainter painter() throws Exception {
        ChartCollection collection = ChartCollectionTest.salesCharts();
        ChartPainter painter = (ChartPainter) collection.createChartPainterJustTableDataAndDealFormual(ChartCollectionTest.calculator(), 400, 300);
        painter.setID("Cells__0__A1__old");
        painter.setECName("sheet1");
        return painter;
    }

    @Test
    void chartJSONKeepsThePainterInTheSessionAndServesTheChartData() throws Exception {
        // Without canvas. The JSON still stores the painter in the session.
        TestRepository repository = new TestRepository(false);
        ChartPainter painter = painter();
        JSONObject json = painter.createJSONConfig(repository, 400, 300);
        assertEquals("simplechart", json.getString("type"));
        assertEquals(2, json.getJSONArray("items").length());
        assertEquals("Donut", json.getJSONArray("items").getJSONObject(1).getString("name"));
        // The session key is "ChartPainter__" plus the cell part of the painter ID. The trailing
        // "old" segment is replaced, as the next two checks show.
        String storeID = json.getString("chartpainter_id_web_change_selected");
        assertTrue(storeID.startsWith("ChartPainter__Cells__0__A1__"));
        assertFalse(storeID.contains("old"));
        assertSame(painter, ChartWebSource.getChartSource(repository.getSessionID(), storeID));

        // A second render of the same cell replaces the first in the session.
        JSONObject again = painter.createJSONConfig(repository, 400, 300);
        // Only the newest render of a cell stays stored. The key from the first render is gone.
        assertFalse(ChartWebSource.containsChartSource(repository.getSessionID(), storeID));
        assertSame(painter, ChartWebSource.getChartSource(repository.getSessionID(), again.getString("chartpainter_id_web_change_selected")));

        // The chart JSON the page asks for by its chart id (op=chart&cmd=writer_out_html).
        ChartGlyph glyph = (ChartGlyph) painter.getGlyph(0);
        // The chart ID must be set before putChartSource, because the store key is read back from
        // getChartID.
        glyph.setChartID("Cells__0__A1__u1__index__0");
        ChartWebSource.putChartSource(repository.getSessionID(), glyph.getChartID(), glyph.toJSONMap(new String[0], 400, 300, repository, 0, "sheet1"));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/decision/view/report");
        request.setParameter("op", "chart");
        request.setParameter("cmd", "writer_out_html");
        // Encoded the way a page sends it. This ID has only letters, digits and underscores, so
        // encoding leaves it unchanged.
        request.setParameter("chartID", URLEncoder.encode(glyph.getChartID(), "UTF-8"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        new Chart4BSService().process(request, response, "chart", repository.getSessionID());
        JSONObject chart = new JSONObject(response.getContentAsString(StandardCharsets.UTF_8));
        assertEquals(glyph.getChartID(), chart.getString("chartID"));
        JSONObject plot = chart.getJSONObject("plot");
        assertEquals("East", plot.getJSONArray("categories").getString(0));
        // The value of the second point of the first series.
        assertEquals(12.0, plot.getJSONArray("series").getJSONObject(0).getJSONArray("data").getJSONObject(1).getDouble("value"));
    }

    @Test
    void browserWithoutCanvasGetsAnImageAndItsMap() throws Exception {
        TestRepository repository = new TestRepository(false);
        ChartPainter painter = painter();
        JSONObject item = painter.createJSONConfig(repository, 400, 300).getJSONArray("items").getJSONObject(0);
        // The id is 1 because the image is the first object this repository checked out.
        assertEquals("?op=fr_attach&cmd=ah_image&id=1", item.getString("url"));
        assertTrue(repository.checkedOut.get(0) instanceof java.awt.image.BufferedImage);
        // The image refers to its hot map by a name starting "#chart_hotmap_". The map HTML
        // carries the point values as titles.
        assertTrue(item.getString("usemap").startsWith("#chart_hotmap_"));
        String map = item.getString("mapHtml");
        assertTrue(map.startsWith("<map"));
        assertTrue(map.contains("title=\"10.0\""), map);
        // The image path stores no glyph JSON under a chart id.
        assertNull(ChartWebSource.getChartSource(repository.getSessionID(), "Cells__0__A1__x__index__0"));
    }
}
