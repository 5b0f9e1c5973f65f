/*
 * Computes incremental updates for auto-refreshing charts by diffing the current series JSON
 * against the copy cached in the session from the previous render. Series are matched by the
 * plot's series key, and points within a series by its point key. Matched series are diffed point
 * by point into added, updated and removed lists, unmatched new series are added whole, and
 * leftover old series are removed. changeOrder decides whether the keys' relative order changed,
 * and if so the new key orders are sent too. The cache is overwritten with the new series on each
 * call, so every refresh compares against the one before it.
 */
package com.fr.plugin.chart;

import com.fr.base.Utils;
import com.fr.base.chart.ChartWebSource;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.web.Repository;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 比较图表数据的不同，生成差量更新数据
 */
public class CompareSeriesJSONHelper {

    //服务器端缓存图表数据的ID前缀
    private static final String AUTO_REFRESH_RESOURCE_ID_PRE = "Auto_Refresh_ID_PRE";

    /**
     * Prefixes the chart ID so that each chart's cached series gets its own entry in the session's
     * chart source.
     */
    public static String createAutoRefreshStoreID(String chartID) {
        return AUTO_REFRESH_RESOURCE_ID_PRE + chartID;
    }

    //将差量数据添加给JSONObject
    public static void addAutoRefreshData(JSONObject jo, Repository repo, VanChartPlotGlyph plot) throws JSONException {
        //树状系列的图表不进行差量更新
        if (plot.isTreeSeries()) {
            return;
        }
        // Without a web request there is no session to cache in, so nothing is stored or diffed.
        if (repo == null || repo.getHttpServletRequest() == null) {
            return;
        }
        HttpServletRequest request = repo.getHttpServletRequest();
        String cmd = WebUtils.getHTTPRequestParameter(request, "cmd");
        String sessionID = NetworkHelper.getHTTPRequestSessionIDParameter(request);
        String chartStoreID = createAutoRefreshStoreID(plot.getChartID());
        JSONArray series = jo.optJSONArray("series");
        // Only an auto-refresh request is diffed. Any other request, such as the first render,
        // just stores the series as the baseline.
        if (ComparatorUtils.equals(cmd, "chart_auto_refresh")) {
            JSONArray oldSeries = (JSONArray) ChartWebSource.getChartSource(sessionID, chartStoreID);
            // With no new series or no cached baseline, the new series becomes the baseline and no
            // autoRefreshData is added.
            if (series == null || oldSeries == null) {
                ChartWebSource.putChartSource(sessionID, chartStoreID, series);
                return;
            }
            JSONObject dataJo = compareDataJson(oldSeries, series, plot);
            jo.put("autoRefreshData", dataJo);
        }
        // Stored after diffing so that the next refresh compares against this result.
        ChartWebSource.putChartSource(sessionID, chartStoreID, series);
    }

    private static JSONObject compareDataJson(JSONArray oldSeries, JSONArray newSeries, VanChartPlotGlyph plot) throws JSONException {
        JSONArray add = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        JSONArray update = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        JSONArray remove = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

        // Filled by getSeriesHashMap with each old series key's position, for use by the order
        // check.
        Map<String, Integer> oldSeriesIndexMap = new HashMap<String, Integer>();
        Map<String, JSONObject> oldSeriesMap = getSeriesHashMap(oldSeries, plot, oldSeriesIndexMap);
        String[] newSeriesKeys = new String[newSeries.length()];

        JSONArray indexChangeJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        JSONArray indexChangePointJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        boolean indexChanged = false;
        for (int i = 0, len = newSeries.length(); i < len; i++) {
            JSONObject jo = newSeries.getJSONObject(i);
            String seriesKey = plot.getSerieskey(jo);
            newSeriesKeys[i] = seriesKey;
            // Collects every new series key in new order. It is sent as changeSeriesKeyOrder only
            // if changeOrder reports a change.
            indexChangeJA.put(seriesKey);
            // Each matched series is removed from oldSeriesMap, so whatever remains after the loop
            // was dropped and goes to remove.
            if (oldSeriesMap.containsKey(seriesKey)) {
                JSONArray[] jas = compareSeriesJson(oldSeriesMap.get(seriesKey), jo, plot);
                JSONArray changePointKey = jas[3];
                if (changePointKey != null) {
                    indexChanged = true;
                }
                // Adds one entry per matched series: an empty array when its point order is
                // unchanged. New-only series add no entry.
                indexChangePointJA.put(changePointKey == null ? (JSONArray) JSONFactory.createJSON(JSON.ARRAY) : changePointKey);
                putChangePoint2Series(add, jas[0], jo);
                putChangePoint2Series(update, jas[1], jo);
                putChangePoint2Series(remove, jas[2], jo);
                oldSeriesMap.remove(seriesKey);
            } else {
                // A new series without a data field is not reported as added.
                if (jo.has("data")) {
                    add.put(jo);
                }
            }
        }
        getRemoveData(oldSeriesMap, remove);
        JSONObject changeJo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        changeJo.put("add", add);
        changeJo.put("update", update);
        changeJo.put("remove", remove);
        if (changeOrder(oldSeriesIndexMap, newSeriesKeys)) {
            changeJo.put("changeSeriesKeyOrder", indexChangeJA);
        }
        if (indexChanged) {
            changeJo.put("changeCategoryKeyOrder", indexChangePointJA);
        }
        return changeJo;
    }


    //result: 0:added
    //        1:updated
    //        2:removed
    //        3:顺序变化时为新的点key顺序，否则为null
    private static JSONArray[] compareSeriesJson(JSONObject oldSeries, JSONObject newSeries, VanChartPlotGlyph plot) throws JSONException {
        // Applies the same key matching as compareDataJson one level down. Points are keyed by
        // getPointkey, compared by getPointValue with equals, and unmatched old points end up in
        // remove.
        JSONArray add = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        JSONArray update = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        JSONArray remove = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

        Map<String, Integer> oldPointIndexMap = new HashMap<String, Integer>();
        Map<String, JSONObject> oldPointMap = getPointHashMap(oldSeries, plot, oldPointIndexMap);
        JSONArray newPointJA = getSeriesData(newSeries);
        String[] newPointKeys = new String[newPointJA.length()];

        JSONArray newPointKeyJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (int i = 0, len = newPointJA.length(); i < len; i++) {
            JSONObject jo = newPointJA.getJSONObject(i);
            String pointKey = plot.getPointkey(jo);
            newPointKeys[i] = pointKey;
            newPointKeyJA.put(pointKey);
            if (oldPointMap.containsKey(pointKey)) {
                JSONObject oldpJo = oldPointMap.get(pointKey);
                Object oldPointValue = plot.getPointValue(oldpJo);
                Object newPointValue = plot.getPointValue(jo);
                // Only a changed value counts as an update. A point whose key and value are both
                // unchanged is left out of all three lists.
                if (!oldPointValue.equals(newPointValue)) {
                    update.put(jo);
                }
                oldPointMap.remove(pointKey);
            } else {
                add.put(jo);
            }
        }
        getRemoveData(oldPointMap, remove);

        JSONArray[] result = new JSONArray[4];
        result[0] = add;
        result[1] = update;
        result[2] = remove;
        // For example, old point keys [a,b] with new [b,a] return the new key array, while new
        // [a,b,c] returns null because the added key is at the end.
        result[3] = changeOrder(oldPointIndexMap, newPointKeys) ? newPointKeyJA : null;
        return result;
    }

    private static void getRemoveData(Map<String, JSONObject> oldDataMap, JSONArray removeJA) throws JSONException {
        if (oldDataMap == null) {
            return;
        }
        // Entries come out in HashMap iteration order, not in their original series order.
        Iterator<String> itr = oldDataMap.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            JSONObject jo = oldDataMap.get(key);
            removeJA.put(jo);
        }
    }

    /**
     * Wraps the changed points in a copy of the series' other properties so the client can tell
     * which series they belong to. An empty change list adds nothing.
     */
    private static void putChangePoint2Series(JSONArray change, JSONArray pointJSONArray, JSONObject seriesJson) throws JSONException {
        //如果没有变更的点，则不需要再put
        if (pointJSONArray.length() == 0) {
            return;
        }
        JSONObject jo = JSONObject.create();
        Iterator itr = seriesJson.keys();
        while (itr.hasNext()) {
            String key = Utils.objectToString(itr.next());
            if (key.equals("data")) {
                continue;
            }
            jo.put(key, seriesJson.get(key));
        }
        jo.put("data", pointJSONArray);
        change.put(jo);
    }

    private static Map<String, JSONObject> getPointHashMap(JSONObject seriesJson, VanChartPlotGlyph plot, Map<String, Integer> indexMap) throws JSONException {
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        JSONArray dataJA = getSeriesData(seriesJson);
        for (int i = 0, len = dataJA.length(); i < len; i++) {
            JSONObject point = dataJA.getJSONObject(i);
            String pointKey = plot.getPointkey(point);
            // If two points share a key, the later point and its index replace the earlier ones.
            map.put(pointKey, point);
            indexMap.put(pointKey, i);
        }
        return map;
    }

    private static Map<String, JSONObject> getSeriesHashMap(JSONArray seriesJA, VanChartPlotGlyph plot, Map<String, Integer> indexMap) throws JSONException {
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        for (int i = 0, len = seriesJA.length(); i < len; i++) {
            JSONObject series = seriesJA.getJSONObject(i);
            String seriesKey = plot.getSerieskey(series);
            map.put(seriesKey, series);
            indexMap.put(seriesKey, i);
        }
        return map;
    }

    /**
     * A series without a data field is treated as having no points.
     */
    private static JSONArray getSeriesData(JSONObject seriesJo) throws JSONException {
        return seriesJo.has("data") ? seriesJo.getJSONArray("data") : (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
    }

    /**
     * Walks adjacent pairs of the new keys and looks up their old positions. Returns true when two
     * adjacent retained keys are no longer in their old order, or when a new key appears before
     * any retained key. New keys appended only at the end, and removed keys, do not count as a
     * change. Example with old [A,B]: new [A,B,C] gives false, because the pair (B,C) only sets
     * combinationChange and the loop ends. New [A,C,B] gives true at the pair (C,B). Fewer than
     * two keys gives false.
     */
    public static boolean changeOrder(Map<String, Integer> oldMap, String[] newKeys) {
        // Set once a pair ends in a key that is not in the old map. Any later pair that contains a
        // retained key then reports a change.
        boolean combinationChange = false;
        for (int i = 0, len = newKeys.length; i < len - 1; i++) {
            String oldKey = newKeys[i];
            String afterKey = newKeys[i + 1];
            Integer oldValue = oldMap.get(oldKey);
            Integer afterValue = oldMap.get(afterKey);
            if (combinationChange && (oldValue != null || afterValue != null)) {
                return true;
            }
            if (oldValue != null && afterValue != null) {
                if (afterValue <= oldValue) {
                    //后一个key原来的位置不在前一个key之后，说明顺序已变
                    return true;
                }
            } else if (oldValue == null && afterValue != null) {
                //ahead added
                return true;
            } else {
                combinationChange = true;
            }
        }
        return false;
    }

}
