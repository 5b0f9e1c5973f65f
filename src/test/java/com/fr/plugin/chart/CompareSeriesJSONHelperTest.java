package com.fr.plugin.chart;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives the helper across successive refreshes of one plot. Each refresh is compared with the
 * answer kept from the refresh before it.
 */
class CompareSeriesJSONHelperTest {

    /**
     * Wraps a series array literal as the chart JSON the helper reads, so "[]" gives
     * {"series":[]}.
     */
    private static JSONObject chart(String series) {
        return new JSONObject("{\"series\":" + series + "}");
    }

    /**
     * Runs one refresh with cmd as the request command in session "refresh-session". The helper
     * writes into jo, which is returned for the assertions.
     */
    private static JSONObject refresh(String cmd, JSONObject jo, VanChartPlotGlyph plot) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/webroot/decision");
        req.addParameter("sessionID", "refresh-session");
        req.addParameter("cmd", cmd);
        CompareSeriesJSONHelper.addAutoRefreshData(jo, ToJSONUtilsTest.repository("refresh-session", req), plot);
        return jo;
    }

    @Test
    void autoRefreshSendsOnlyWhatChangedSinceTheLastRefresh() throws Exception {
        VanChartPlotGlyph plot = new VanChartPlotGlyph();
        plot.setChartID("chart-1");
        JSONObject first = refresh("chart_init", chart("[{\"name\":\"A\",\"data\":[{\"x\":\"a\",\"y\":1},{\"x\":\"b\",\"y\":2}]},"
                + "{\"name\":\"B\",\"data\":[{\"x\":\"a\",\"y\":3}]}]"), plot);
        // chart_init only sets the baseline, so no autoRefreshData is sent.
        assertFalse(first.has("autoRefreshData"));

        JSONObject second = refresh("chart_auto_refresh", chart("[{\"name\":\"A\",\"data\":[{\"x\":\"b\",\"y\":2},{\"x\":\"a\",\"y\":5},{\"x\":\"c\",\"y\":1}]},"
                + "{\"name\":\"C\",\"data\":[{\"x\":\"a\",\"y\":1}]}]"), plot);
        // Against the first answer, A gains c and changes a from 1 to 5, C is new and B is gone.
        // Point b stays at 2, so it appears in no list.
        JSONObject changes = second.getJSONObject("autoRefreshData");
        JSONArray add = changes.getJSONArray("add");
        assertEquals(2, add.length());
        // Only A's new point c is sent, not all of A's data.
        assertEquals("A [{\"x\":\"c\",\"y\":1}]", add.getJSONObject(0).getString("name") + " " + add.getJSONObject(0).getJSONArray("data"));
        assertEquals("C", add.getJSONObject(1).getString("name"));
        JSONArray update = changes.getJSONArray("update");
        assertEquals("A [{\"x\":\"a\",\"y\":5}]", update.getJSONObject(0).getString("name") + " " + update.getJSONObject(0).getJSONArray("data"));
        JSONArray remove = changes.getJSONArray("remove");
        assertEquals(1, remove.length());
        assertEquals("B", remove.getJSONObject(0).getString("name"));
        // A stays ahead and C follows it, so no series order change is sent. A's categories go
        // from a,b to b,a,c, so the new category order is sent.
        assertFalse(changes.has("changeSeriesKeyOrder"));
        assertEquals("[[\"b\",\"a\",\"c\"]]", changes.getJSONArray("changeCategoryKeyOrder").toString());

        // The next refresh compares with the second answer: nothing changed.
        JSONObject third = refresh("chart_auto_refresh", chart(second.getJSONArray("series").toString()), plot);
        assertTrue(third.getJSONObject("autoRefreshData").similar(new JSONObject("{\"add\":[],\"update\":[],\"remove\":[]}")));

        // Tree series never get autoRefreshData, even on an auto refresh.
        plot.setTreeSeries(true);
        assertFalse(refresh("chart_auto_refresh", chart("[]"), plot).has("autoRefreshData"));
    }

    @Test
    void orderChangesWhenAKeyMovesBeforeAnotherOrANewKeyLeadsOldOnes() {
        Map<String, Integer> old = new HashMap<String, Integer>();
        old.put("a", 0);
        old.put("b", 1);
        old.put("c", 2);
        // The same order, a dropped key, or new keys only at the end all leave the order
        // unchanged.
        assertFalse(CompareSeriesJSONHelper.changeOrder(old, new String[]{"a", "b", "c"}));
        assertFalse(CompareSeriesJSONHelper.changeOrder(old, new String[]{"a", "c"}));
        assertFalse(CompareSeriesJSONHelper.changeOrder(old, new String[]{"a", "b", "c", "new"}));
        // b now comes before a, which reverses two old keys.
        assertTrue(CompareSeriesJSONHelper.changeOrder(old, new String[]{"b", "a", "c"}));
        // A new key placed before any old key counts as a change.
        assertTrue(CompareSeriesJSONHelper.changeOrder(old, new String[]{"new", "a", "b"}));
        assertTrue(CompareSeriesJSONHelper.changeOrder(old, new String[]{"a", "new", "b"}));
    }
}
