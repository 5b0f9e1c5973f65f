/*
 * Keeps one shared registry of chart providers, grouped into buckets keyed by a priority string,
 * and answers lookups by plot id for chart variants, wrapper names, image paths, required scripts
 * and display names. Built-in legacy and new charts are loaded once through initChartTypes.
 * Plugins add and remove providers through mount and demount, which become reachable once the
 * static block registers the instance as the agent for extra chart types. A lookup goes from plot
 * id to priority through idAndPriorityMap, then into that priority's bucket. All state is static,
 * and disabledChart and innerIDAndName filter and order the names listed for display.
 */
package com.fr.chart.charttypes;

import com.fr.chart.base.ChartInternationalNameContentBean;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.fun.IndependentChartProvider;
import com.fr.plugin.chart.area.AreaIndependentVanChart;
import com.fr.plugin.chart.bar.BarIndependentVanChart;
import com.fr.plugin.chart.bubble.BubbleIndependentVanChart;
import com.fr.plugin.chart.column.ColumnIndependentVanChart;
import com.fr.plugin.chart.custom.CustomIndependentVanChart;
import com.fr.plugin.chart.drillmap.DrillMapIndependentVanChart;
import com.fr.plugin.chart.funnel.FunnelIndependentVanChart;
import com.fr.plugin.chart.gantt.GanttIndependentVanChart;
import com.fr.plugin.chart.gauge.GaugeIndependentVanChart;
import com.fr.plugin.chart.heatmap.HeatMapIndependentVanChart;
import com.fr.plugin.chart.line.LineIndependentVanChart;
import com.fr.plugin.chart.map.MapIndependentVanChart;
import com.fr.plugin.chart.multilayer.MultiPieIndependentVanChart;
import com.fr.plugin.chart.pie.PieIndependentVanChart;
import com.fr.plugin.chart.radar.RadarIndependentVanChart;
import com.fr.plugin.chart.scatter.ScatterIndependentVanChart;
import com.fr.plugin.chart.structure.StructureIndependentVanChart;
import com.fr.plugin.chart.treemap.TreeMapIndependentVanChart;
import com.fr.plugin.chart.wordcloud.WordCloudIndependentVanChart;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.solution.closeable.CloseableContainedMap;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ListSet;
import com.fr.stable.plugin.ExtraChartTypeClassManagerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class ChartTypeManager implements ExtraChartTypeClassManagerProvider {
    // 内置图表优先级
    public final static String CHART_PRIORITY = "-1";
    /**
     * Bucket for the new built-in charts. It parses to 3, above the -1 used for legacy and
     * unprioritised plugin charts, so getPriorityInOrder puts it first.
     */
    public final static String VAN_CHART_PRIORITY = "3";

    /**
     * Passed as the leading array to ArrayUtils.addAll in getUsedJSFiles, ahead of the scripts the
     * providers require.
     */
    private static String[] DEFAULT_JS = new String[]{
            "/com/fr/web/core/js/chart.web.utils.js",
            "/com/fr/web/core/js/chart.report.widget.js",
            "/com/fr/web/core/js/chart.form.widget.js",
            "/com/fr/web/core/js/es5-sham.js",
            "/com/fr/web/core/js/vancharts-all.js",
            "/com/fr/web/core/js/ExtendedChart.js",
            "/com/fr/web/core/js/VanChartWrapper.js"
    };

    /**
     * Created before the maps below exist, which is harmless because the implicit constructor
     * touches no static field.
     */
    private static ChartTypeManager typeManager = new ChartTypeManager();

    /**
     * Outer map from priority string to bucket, in insertion order; each bucket maps plot id to
     * provider. Every outer key must parse as an int, because getPriorityInOrder calls
     * Integer.valueOf on it.
     */
    private static LinkedHashMap<String, CloseableContainedMap<String, IndependentChartProvider, LinkedHashMap>> chartTypes = new LinkedHashMap();
    /**
     * Holds the bucket each plot id was last registered under. addChartType overwrites it on every
     * call, so a later registration at another priority redirects lookups even though the earlier
     * bucket still holds the id.
     */
    private static Map<String, String> idAndPriorityMap = new HashMap();
    /**
     * Ids hidden from getAllChartBaseNames. addDisabledChart seeds it with every id that
     * readDefaultChartTypes registers, so legacy charts stay unlisted until activeOldChart clears
     * or removes them.
     */
    private static Set<String> disabledChart = new HashSet<String>();

    /**
     * Written only by mount and read by getPluginName, so built-in ids have no entry.
     */
    private static Map<String, String> plotIDAndPluginIDMap = new HashMap<String, String>();
    /**
     * Maps each new built-in plot id to its internationalisation key. Insertion order sets the
     * head of getAllChartBaseNames, and membership keeps the same ids out of the per-priority part
     * so none is listed twice.
     */
    private static Map<String, String> innerIDAndName = new LinkedHashMap<String, String>();

    /**
     * Set only after both read methods finish, so the built-in providers are registered once.
     */
    private static boolean defaultInit = false;

    static {
        // This block follows every static field initialiser, so the sets and maps already exist.
        // Providers are not created here but later, through initChartTypes.
        addDisabledChart();
        addVanChartSet();
        // From here the plugin framework can call mount, possibly before initChartTypes runs; a
        // plugin bucket created that early comes before the built-in buckets in chartTypes
        // insertion order.
        PluginModule.registerAgent(PluginModule.ExtraChartType, typeManager);
    }

    public synchronized static ChartTypeManager getInstance() {
        return typeManager;
    }

    /**
     * 为了在访问chartTypes前先初始化一次，避免出现改变了typeManager中chartTypes的值但是最后该值被readDefaultChartTypes时又被初始化的情况
     * 而如果每次使用都请添加这个标记，就不再直接调用getInstance
     * 只初始化一次，因为要考虑到，使用withcheck的时候可能是在添加插件过程中，所以应该在添加时先调用一次readdefault
     */
    public synchronized static ChartTypeManager getInstanceWithCheck() {
        // Checked again inside initChartTypes. This method locks the class while initChartTypes
        // locks the instance, so the inner check is what stops a second load when initChartTypes
        // is called directly.
        if(!defaultInit) {
            typeManager.initChartTypes();
        }
        return getInstance();
    }

    public synchronized void initChartTypes() {
        if(!defaultInit) {
            // Legacy charts go first, so the "-1" bucket precedes "3" in insertion order unless a
            // plugin mounted earlier; listIndependentCharts and getDefaultFirstChart follow that
            // order.
            readDefaultChartTypes();
            readVanChartTypes();
            defaultInit = true;
        }
    }

    private static void addDisabledChart() {
        disabledChart.add("FineReportColumnChart");
        disabledChart.add("FineReportLineChart");
        disabledChart.add("FineReportBarChart");
        disabledChart.add("FineReportPieChart");
        disabledChart.add("FineReportAreaChart");
        disabledChart.add("FineReportScatterChart");
        disabledChart.add("FineReportBubbleChart");
        disabledChart.add("FineReportRadarChart");
        disabledChart.add("FineReportStockChart");
        disabledChart.add("FineReportMeterChart");
        disabledChart.add("FineReportRangeChart");
        disabledChart.add("FineReportCustomChart");
        disabledChart.add("FineReportGanttChart");
        disabledChart.add("FineReportDonutChart");
        disabledChart.add("FineReportMapChart");
        disabledChart.add("FineReportGisChart");
        disabledChart.add("FineReportFunnelChart");
    }

    /**
     * 如果要新添内置图表请修改该处，添加的位置决定显示的顺序
     */
    private static void addVanChartSet() {
        // A new built-in chart needs an entry both here and in readVanChartTypes: this map sets
        // its display name and position, and the other supplies its provider.
        innerIDAndName.put("VanChartPiePlot", "Fine-Engine_Chart_New_Pie");
        innerIDAndName.put("VanChartColumnPlot", "Fine-Engine_Chart_New_Column");
        innerIDAndName.put("VanChartBarPlot", "Fine-Engine_Chart_New_Bar");
        innerIDAndName.put("VanChartLinePlot", "Fine-Engine_Chart_New_Line");
        innerIDAndName.put("VanChartAreaPlot", "Fine-Engine_Chart_New_Area");
        innerIDAndName.put("VanChartGaugePlot", "Fine-Engine_Chart_New_Gauge");
        innerIDAndName.put("VanChartRadarPlot", "Fine-Engine_Chart_New_Radar");
        innerIDAndName.put("VanChartScatterPlot", "Fine-Engine_Chart_New_Scatter");
        innerIDAndName.put("VanChartBubblePlot", "Fine-Engine_Chart_New_Bubble");
        innerIDAndName.put("VanChartCustomPlot", "Fine-Engine_Chart_New_Combine");
        innerIDAndName.put("VanChartMultiPiePlot", "Fine-Engine_Chart_New_MultiPie");
        innerIDAndName.put("VanChartMapPlot", "Fine-Engine_Chart_New_Map");
        innerIDAndName.put("VanChartDrillMapPlot", "Fine-Engine_Chart_Drill_Map");
        innerIDAndName.put("VanChartTreeMapPlot", "Fine-Engine_Chart_New_TreeMap");
        innerIDAndName.put("VanChartFunnelPlot", "Fine-Engine_Chart_New_Funnel");
        innerIDAndName.put("VanChartHeatMapPlot", "Fine-Engine_Chart_New_Heat_Map");
        innerIDAndName.put("VanChartWordCloudPlot", "Fine-Engine_Chart_WordCloud_New");
        innerIDAndName.put("VanChartGanttPlot", "Fine-Engine_Chart_New_Gantt");
        innerIDAndName.put("VanChartStructurePlot", "Fine-Engine_Chart_New_Structure");
    }

    /**
     * 使图表都可用
     */
    public static  void activeOldChart() {
        // Afterwards every legacy chart passes enabledChart and is listed under the "-1" priority
        // in getAllChartBaseNames. addDisabledChart runs only from the static block, so the set is
        // not refilled.
        disabledChart.clear();
    }

    /**
     * 使图表可用
     */
    public static void activeOldChart(String chartId) {
        // HashSet.remove ignores ids that are not in the set.
        disabledChart.remove(chartId);
    }

    /**
     * 某个chartId对应的图表是否可用
     * @param chartId 图表id
     * @return 是否可用
     */
    public static boolean enabledChart(String chartId) {
        // True for any id not in disabledChart, including ids that were never registered.
        return !disabledChart.contains(chartId);
    }

    /**
     * 是否是内置图表
     * @param chartId 图表id
     * @return 是否是
     */
    public static boolean innerChart(String chartId){
        // Only the new built-in ids count; legacy FineReport ids give false.
        return innerIDAndName.containsKey(chartId);
    }

    private void readDefaultChartTypes() {
        addChartType(CHART_PRIORITY,"FineReportColumnChart",new ColumnIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportLineChart",new LineIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportBarChart",new BarIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportPieChart",new PieIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportAreaChart",new AreaIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportScatterChart",new XYScatterIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportBubbleChart",new BubbleIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportRadarChart",new RadarIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportStockChart",new StockIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportMeterChart",new MeterIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportRangeChart",new RangeIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportCustomChart",new CustomIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportGanttChart",new GanttIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportDonutChart",new DonutIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportMapChart",new MapIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportGisChart",new GisMapIndependentChart());
        addChartType(CHART_PRIORITY,"FineReportFunnelChart",new FunnelIndependentChart());
    }

    private void readVanChartTypes() {
        // These ids are the same as the keys of innerIDAndName, so innerChart is true for each of
        // them and getAllChartBaseNames lists them from that map rather than from this bucket.
        addChartType(VAN_CHART_PRIORITY,"VanChartPiePlot",new PieIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartColumnPlot",new ColumnIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartBarPlot",new BarIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartLinePlot",new LineIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartAreaPlot",new AreaIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartGaugePlot",new GaugeIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartRadarPlot",new RadarIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartScatterPlot",new ScatterIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartBubblePlot",new BubbleIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartCustomPlot",new CustomIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartMultiPiePlot",new MultiPieIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartMapPlot",new MapIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartDrillMapPlot",new DrillMapIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartTreeMapPlot",new TreeMapIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartFunnelPlot",new FunnelIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartHeatMapPlot",new HeatMapIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartWordCloudPlot",new WordCloudIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartGanttPlot",new GanttIndependentVanChart());
        addChartType(VAN_CHART_PRIORITY,"VanChartStructurePlot",new StructureIndependentVanChart());
    }


    /**
     * Two-step lookup, from id to priority and then from bucket to provider. An unregistered id
     * gives null. An id removed by demount also gives null, because the bucket no longer holds it
     * while idAndPriorityMap still points to the bucket.
     */
    private IndependentChartProvider getChartType(String plotId) {
        if(idAndPriorityMap.containsKey(plotId)) {
            String priority = idAndPriorityMap.get(plotId);
            if(chartTypes.containsKey(priority)) {
                return chartTypes.get(priority).get(plotId);
            }
        }
        return null;
    }

    /**
     * Creates the bucket the first time a priority is used. An id already in the bucket keeps its
     * first provider, while idAndPriorityMap is overwritten each time. For example, registering id
     * P at "-1" and then at "3" leaves P in both buckets, and lookups go to "3".
     */
    private void addChartType(String priority, String id, IndependentChartProvider provider) {
        if (chartTypes != null){
            if (!chartTypes.containsKey(priority)) {
                CloseableContainedMap<String, IndependentChartProvider, LinkedHashMap> map = new CloseableContainedMap(LinkedHashMap.class);
                map.put(id, provider);
                chartTypes.put(priority, map);
            }else {
                Map map = chartTypes.get(priority);
                if (!map.containsKey(id)){
                    map.put(id, provider);
                }
            }
            idAndPriorityMap.put(id, priority);
        }
    }

    @Override
    public List<IndependentChartProvider> listIndependentCharts() {
        // Concatenates the buckets in chartTypes insertion order, not in priority order. Unlike
        // getAllChartBaseNames, it leaves in disabled and inner ids.
        List list = new ArrayList();
        for(Map.Entry<String,CloseableContainedMap<String,IndependentChartProvider,LinkedHashMap>> entry: chartTypes.entrySet()){
            list.addAll(entry.getValue().values());
        }
        return list;
    }

    @Override
    public void mount(PluginSingleInjection injection) {
        if (isChartProvider(injection)){
            // priority默认值设为-1，不要修改该值，其他非内置图表，优先级排在最后，而priority优先级为正值，即设为-1有向前兼容的功能
            String plotId = injection.getAttribute("plotID");
            // The priority attribute becomes the bucket key and must parse as an int for
            // getPriorityInOrder; for example "5" creates a bucket ranked before the built-in "3".
            // The plugin id is recorded for getPluginName.
            addChartType(injection.getAttribute("priority", CHART_PRIORITY), plotId, (IndependentChartProvider) injection.getObject());
            plotIDAndPluginIDMap.put(plotId, injection.getPluginID());
        }
    }

    @Override
    public void demount(PluginSingleInjection injection) {
        if (isChartProvider(injection)){
            String plotId = injection.getAttribute("plotID");
            // The bucket is found again from the same attributes, so the priority must match the
            // one used at mount. idAndPriorityMap and plotIDAndPluginIDMap keep the id.
            removeChartType(injection.getAttribute("priority", CHART_PRIORITY), plotId);
        }
    }

    /**
     * 根据优先级将图表从图表库中移除
     * @param priority 图表的优先级
     * @param id 图表的id
     */
    private void removeChartType(String priority, String id) {
        if (chartTypes != null&& chartTypes.containsKey(priority)) {
            chartTypes.get(priority).remove(id);
        }
    }

    /**
     * 是否是图表关联类的xml标签
     * @param injection 注入对象
     * @return boolean
     */
    private boolean isChartProvider(PluginSingleInjection injection) {
        // Anything whose tag name is not IndependentChartProvider.XML_TAG, or whose object is not
        // an IndependentChartProvider, is ignored by both mount and demount.
        return injection != null && injection.getObject() != null && IndependentChartProvider.XML_TAG.equals(injection.getName())
                && injection.getObject() instanceof IndependentChartProvider;
    }

    /**
     * 根据plot的id获取图表所属的插件名
     * @param plotId 图表id
     * @return 插件名字
     */
    public String getPluginName(String plotId) {
        // Meant for ids added by mount, the only writer of plotIDAndPluginIDMap.
        return PluginManager.getContext(plotIDAndPluginIDMap.get(plotId)).getName();
    }

    /**
     * 获取引入图表所需的js
     * @return (js list)图表js
     */
    public String[] getUsedJSFiles() {
        // Collects the scripts of every provider in every bucket into a set, so a path that
        // several charts need is added once. The result is then appended after DEFAULT_JS.
        Set<String> jsSet = new ListSet<String>();
        for(Map.Entry<String, CloseableContainedMap<String, IndependentChartProvider, LinkedHashMap>> entry : chartTypes.entrySet()) {
            String key = entry.getKey();
            for(Map.Entry<String, IndependentChartProvider> chartEntry : chartTypes.get(key).entrySet()) {
                String[] chartJs = chartEntry.getValue().getRequiredJS();
                for(String js: chartJs) {
                    jsSet.add(js);
                }
            }
        }
        return (String[]) ArrayUtils.addAll(DEFAULT_JS, jsSet.toArray(new String[0]));
    }

    public Chart[] getChartTypes(String plotId) {
        // An unknown id gives an empty array rather than null. For a known id, the provider's own
        // array is returned; the built-in providers hand back a static array, so every caller
        // shares the same Chart objects.
        Chart[] supportedTypes = null;
        if(chartTypes != null) {
            IndependentChartProvider chartType = getChartType(plotId);
            if (chartType != null) {
                supportedTypes =  chartType.getChartTypes();
            } else {
                supportedTypes = new Chart[0];
            }
        } else {
            supportedTypes = new Chart[0];
        }
        return supportedTypes;
    }

    /**
     * 获取plotId对应的图表的wrapper名
     * @return 图表的wrapper名
     */
    public String getWrapperName(String plotId){
        if(chartTypes != null) {
            IndependentChartProvider chartType = getChartType(plotId);
            if (chartType != null) {
                // An empty string marks an unknown id, here and in getChartImagePath.
                return chartType.getWrapperName();
            }
        }
        return "";
    }

    /**
     * 获取plotId对应图表的第一种类型的名字
     * @param plotId plot的id
     * @return 图表名字
     */
    public String getChartName(String plotId){
        IndependentChartProvider chartType = getChartType(plotId);
        if (chartType != null) {
            // Takes element 0, so the provider must offer at least one variant. The name comes
            // from that Chart, not from the provider's getChartName.
            return chartType.getChartTypes()[0].getChartName();
        } else {
            return "";
        }
    }

    /**
     * 根据新建的chartId获取相应图表的imgPath
     * @param plotId plot的id
     * @return 相应的图片路径
     */
    public String getChartImagePath(String plotId) {
        if(chartTypes != null) {
            IndependentChartProvider chartType = getChartType(plotId);
            if (chartType != null) {
                return chartType.getChartImagePath();
            }
        }
        return "";
    }

    /**
     * 默认独立图表和相应的显示名对象，用来获取国际化文本
     *
     * @return 默认独立图表名称对象
     */
    public ChartInternationalNameContentBean[] getAllChartBaseNames() {
        // Builds the list in two parts. First come all new built-in charts from innerIDAndName.
        // Then, bucket by bucket from the highest priority down, come the providers that are
        // neither disabled nor built-in.
        List<Integer> priorities = getPriorityInOrder();

        List<ChartInternationalNameContentBean> result = new ArrayList<ChartInternationalNameContentBean>();

        List<Map.Entry<String, String>> inner = new ArrayList<Map.Entry<String, String>>(innerIDAndName.entrySet());
        // Starting at size places the cursor after the last element. Walking backwards and
        // inserting each entry at index 0 rebuilds the original order: A,B,C is inserted as C,
        // then B before it, then A, giving A,B,C.
        ListIterator<Map.Entry<String, String>> iterator = inner.listIterator(innerIDAndName.size());

        //内置的vanchart放在最前面，逆序遍历并插到头部，保持原有顺序
        while (iterator.hasPrevious()) {
            Map.Entry<String, String> entry = iterator.previous();
            result.add(0, new ChartInternationalNameContentBean(entry.getValue(), entry.getKey()));
        }

        for(Integer priority: priorities) {
            List<ChartInternationalNameContentBean> subResult = new ArrayList<ChartInternationalNameContentBean>();
            // The bucket is looked up by String.valueOf of the parsed priority, so a key written
            // as "03" would be looked up as "3".
            Map<String, IndependentChartProvider> map = chartTypes.get(String.valueOf(priority));
            for (Map.Entry<String, IndependentChartProvider> entry: map.entrySet()) {
                String id = entry.getKey();
                // Inner ids were already added from innerIDAndName. By default every legacy id is
                // dropped here too, because all of them are in disabledChart.
                if (!enabledChart(id) || innerChart(id)) {
                    continue;
                }
                IndependentChartProvider provider = entry.getValue();
                // Uses the provider-level name key, not the per-variant name that getChartName
                // returns.
                subResult.add(new ChartInternationalNameContentBean(provider.getChartName(), id));
            }
            result.addAll(subResult);
        }

        return result.toArray(new ChartInternationalNameContentBean[result.size()]);
    }

    /**
     * 根据优先级的大小调整图表库内的顺序，优先级越大，越在前
     * @param priorities 优先级存储list
     * @return 排列后的顺序
     */
    public static List<Integer> orderInPriority(List<Integer> priorities) {
        if(priorities == null) {
            return new ArrayList<Integer>();
        }
        List<Integer> result = new ArrayList<Integer>();
        // Selection sort by repeated maximum: each pass moves the largest remaining value to
        // result, and the list passed in ends empty. On ties, the strict > keeps the earliest.
        // Example: [-1, 3, 5] gives 5 (pos 2), then 3, then -1, so the result is [5, 3, -1].
        while (priorities.size() > 0){
            int rem = 0, curPriority = priorities.get(0), pos = 0, len = priorities.size();
            for (int i = 1; i < len; i++){
                rem = priorities.get(i);
                if (rem > curPriority){
                    curPriority = rem;
                    pos = i;
                }
            }
            result.add(priorities.get(pos));
            priorities.remove(pos);
        }
        return result;
    }

    /**
     * 获取chartTypes中的第一个图表，如果该值不存在，则返回默认值
     * @return 第一个图表
     */
    public Chart getFirstChart() {
        // Returns a blank Chart rather than null when nothing is registered, unlike
        // getFirstChart(String).
        if(chartTypes == null || chartTypes.isEmpty()) {
            return new Chart();
        }
        List<Integer> priorities = getPriorityInOrder();
        if(priorities.size() == 0) {
            return getDefaultFirstChart();
        }
        for(int i = 0; i < priorities.size(); i++) {
            String priority = String.valueOf(priorities.get(i));
            Map<String, IndependentChartProvider> map = chartTypes.get(priority);
            // Only the highest-priority bucket is examined. Its first provider's first variant is
            // returned, and if that bucket is empty a blank Chart comes back without trying lower
            // buckets.
            if (map == null || map.isEmpty()) {
                return new Chart();
            }
            for (Map.Entry<String,IndependentChartProvider> entry: map.entrySet()) {
                String id = entry.getKey();
                //第一个
                return map.get(id).getChartTypes()[0];
            }
        }
        return new Chart();
    }

    /**
     * 获取第一块中的第一个图表，用于优先级数组为空时
     * @return 第一个图表
     */
    private Chart getDefaultFirstChart() {
        // Same rule as getFirstChart, but it follows chartTypes insertion order instead of
        // priority order.
        if(chartTypes == null || chartTypes.isEmpty()) {
            return new Chart();
        }
        for(Map.Entry<String, CloseableContainedMap<String, IndependentChartProvider, LinkedHashMap>> entry : chartTypes.entrySet()) {
            String priority = entry.getKey();
            Map<String, IndependentChartProvider> map = chartTypes.get(priority);
            if (map == null || map.isEmpty()) {
                return new Chart();
            }
            for (Map.Entry<String, IndependentChartProvider> mapEntry: map.entrySet()) {
                String id = mapEntry.getKey();
                //第一个
                return map.get(id).getChartTypes()[0];
            }
        }
        return new Chart();
    }

    /**
     * 按照优先级从大到小排列，然后按照优先级，遍历可能的图表类型
     * @return 图表的优先级数组
     */
    private static List<Integer> getPriorityInOrder() {
        List<Integer> priorities = new ArrayList<Integer>();
        for (Map.Entry<String, CloseableContainedMap<String, IndependentChartProvider, LinkedHashMap>> entry: chartTypes.entrySet()) {
            // A non-numeric priority from a plugin throws NumberFormatException here, and so from
            // getAllChartBaseNames and getFirstChart.
            priorities.add(Integer.valueOf(entry.getKey()));
        }

        // The fresh list is handed to orderInPriority, which empties it.
        return ChartTypeManager.orderInPriority(priorities);
    }

    public String[] getRequiredJS(String plotId) {
        if(chartTypes != null) {
            IndependentChartProvider chartType = getChartType(plotId);
            if (chartType != null) {
                return chartType.getRequiredJS();
            }
        }
        // An unknown id gets an empty array rather than null.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 根据优先级获取每一块图表的第一个
     * @param priority 图表块的优先级
     * @return 默认的第一个图表
     */
    public Chart getFirstChart(String priority) {
        // Returns null rather than a blank Chart when the registry or the bucket is missing or
        // empty. The priority must be the exact key string, e.g. "3" and not "03".
        if(chartTypes == null || chartTypes.isEmpty()) {
            return null;
        }
        Map<String, IndependentChartProvider> map = chartTypes.get(priority);
        if (map == null || map.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, IndependentChartProvider> entry: map.entrySet()) {
            String id = entry.getKey();
            //第一个
            return map.get(id).getChartTypes()[0];
        }
        return null;
    }
}
