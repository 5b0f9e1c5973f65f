/*
 * Bundles one data definition per custom plot type, keyed by CustomPlotType, and passes each
 * report-level operation on to those entries. Formula edits, execution-sequence building and
 * genealogy checks reach only entries that are ReportDataDefinition. Data calculation gathers one
 * ChartData per key into a CustomChartData map. dependence collects names only from
 * TableDataDefinition entries. writeXML writes each non-null entry under a DefinitionMap tag that
 * carries the plot type string, and readXML rebuilds the map from those tags; the map is the
 * class's only own state and is replaced on clone and on reading.
 */
package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.BaseReportDefinition;
import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.custom.type.CustomPlotType;
import com.fr.plugin.chart.helper.DefinitionXmlHelper;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别/系列组合图的配置包
 */
public class CustomDefinition extends ReportDataDefinition {
    /**
     * Outer tag written by writeXML; readXML handles only child nodes, so matching this tag is
     * left to the caller.
     */
    public static final String XML_TAG = "CustomDefinition";
    // 不同类型的chart，对应着不同的ChartDataProvider的实现
    private Map<CustomPlotType, TopDefinitionProvider> definitionProviderMap = new HashMap<CustomPlotType, TopDefinitionProvider>();

    /**
     * 获取 图表类型的最内层配置信息
     *
     * @return 配置信息
     */
    public Map<CustomPlotType, TopDefinitionProvider> getDefinitionProviderMap() {
        // Returns the live map, so changes made by callers change this definition directly.
        return definitionProviderMap;
    }

    /**
     * 设置 图表类型的最内层配置信息
     *
     * @param definitionProviderMap 配置信息
     */
    public void setDefinitionProviderMap(Map<CustomPlotType, TopDefinitionProvider> definitionProviderMap) {
        // Stores the reference as given; clone uses this to install its own rebuilt map.
        this.definitionProviderMap = definitionProviderMap;
    }

    @Override
    public JSONObject createDataConfig() throws JSONException {
        // No JSON config is built at this level, and callers get null.
        return null;
    }

    @Override
    public boolean isSupportAutoRefresh() {
        return false;
    }

    /**
     * 修改公式
     *
     * @param mod 行列修改信息
     */
    @Override
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod) {
        // Entries that are not ReportDataDefinition are left unchanged by the row/column
        // modification.
        for (CustomPlotType t : definitionProviderMap.keySet()) {
            TopDefinitionProvider plotDataProvider = definitionProviderMap.get(t);

            if (plotDataProvider instanceof ReportDataDefinition) {
                ((ReportDataDefinition) plotDataProvider).modDefinitionFormulaString(mod);
            }
        }
    }

    public void buildExecuteSequenceList(List list, Calculator calculator) {
        // The same list object is handed to every entry, so all entries work on one shared list.
        List dsColumnPaths = list;
        for (CustomPlotType t : definitionProviderMap.keySet()) {
            TopDefinitionProvider plotDataProvider = definitionProviderMap.get(t);

            if (plotDataProvider instanceof ReportDataDefinition) {
                ((ReportDataDefinition) plotDataProvider).buildExecuteSequenceList(dsColumnPaths, calculator);
            }
        }
    }

    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List genealogyList, List columnNames) {
        for (CustomPlotType t : definitionProviderMap.keySet()) {
            TopDefinitionProvider plotDataProvider = definitionProviderMap.get(t);

            if (plotDataProvider instanceof ReportDataDefinition) {
                ((ReportDataDefinition) plotDataProvider).buildGenealogyAndCheckSheetExecuteSequence(calculator, genealogyList, columnNames);
            }
        }
    }

    @Override
    public ChartData createChartData(Calculator calculator) {
        // Returns null; combined data is produced by calculateChartDataWithFormCalculator or
        // executeData instead.
        return null;
    }

    @Override
    public ChartData calculateChartDataWithFormCalculator(Calculator calculator) {
        CustomChartData chartData = new CustomChartData();
        //在下面各种数据的计算里取决定分类汇总类型，但是缺省的是不分类汇总，即NormalProcessor
        Map chartDataMap = new HashMap();

        // TableDataDefinition is tested before ReportDataDefinition, so an object of both types
        // takes the table path with a fresh NormalDataModel. An entry of neither type is stored as
        // null, so every key still appears in the result map.
        for (CustomPlotType t : definitionProviderMap.keySet()) {
            ChartData chartD = null;
            TopDefinitionProvider plotDataProvider = definitionProviderMap.get(t);
            if (plotDataProvider instanceof TableDataDefinition) {
                // 这里直接使用NormalProcessor
                chartD = ((TableDataDefinition) plotDataProvider).calcu4ChartData(calculator, new NormalDataModel());
            } else if (plotDataProvider instanceof ReportDataDefinition) {
                chartD = ((ReportDataDefinition) plotDataProvider).calculateChartDataWithFormCalculator(calculator);
            }
            chartDataMap.put(t, chartD);
        }

        chartData.setChartDataMap(chartDataMap);

        return chartData;
    }

    @Override
    public String[] dependence(CalculatorProvider op) {
        // Report-based entries add nothing here, and names are not de-duplicated: two table
        // entries that both return the same name put it in the result twice.
        List list = new ArrayList();

        for (Map.Entry<CustomPlotType, TopDefinitionProvider> entry : definitionProviderMap.entrySet()) {
            if (entry.getValue() instanceof TableDataDefinition) {
                String[] d = ((TableDataDefinition) entry.getValue()).dependence(op);
                for (int i = 0; i < d.length; i++) {
                    list.add(d[i]);
                }
            }
        }

        if (list.isEmpty()) {
            return new String[0];
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * 简单克隆实现
     *
     * @return 克隆过的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // The map is rebuilt so the copy does not share this one. Keys are reused as they are,
        // while each provider value is copied through StableUtils.cloneObject.
        CustomDefinition cloned = (CustomDefinition) super.clone();

        Map definitionProviderClone = new HashMap();

        for (CustomPlotType t : definitionProviderMap.keySet()) {
            definitionProviderClone.put(t, (TopDefinitionProvider) StableUtils.cloneObject(definitionProviderMap.get(t)));
        }

        cloned.setDefinitionProviderMap(definitionProviderClone);

        return cloned;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        writer.startTAG("DefinitionMapList");
        // Order follows HashMap iteration, so the order of DefinitionMap tags is not fixed between
        // writes.
        for (CustomPlotType t : definitionProviderMap.keySet()) {
            TopDefinitionProvider provider = definitionProviderMap.get(t);
            // Null providers are skipped, so a key mapped to null is absent after a write and read
            // round trip.
            if (provider != null) {
                writer.startTAG("DefinitionMap").attr("key", t.getType());
                provider.writeXML(writer);
                writer.end();
            }
        }
        writer.end();

        writer.end();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {

            String tmpName = reader.getTagName();

            // A DefinitionMapList tag discards the current map, so entries read earlier or set
            // before reading are lost.
            if (tmpName.equals("DefinitionMapList")) {
                definitionProviderMap = new HashMap<CustomPlotType, TopDefinitionProvider>();
                XMLReadable xmlReadable = new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("DefinitionMap")) {
                            // A missing key attribute falls back to the COLUMN type string. Two
                            // tags that parse to the same type leave only the later definition in
                            // the map.
                            final CustomPlotType t = CustomPlotType.parse(reader.getAttrAsString("key", CustomPlotType.COLUMN.getType()));
                            // The nested reader passes the inner definition element to
                            // DefinitionXmlHelper, which picks the concrete definition to build.
                            reader.readXMLObject(new XMLReadable() {
                                public void readXML(XMLableReader reader) {
                                    definitionProviderMap.put(t, DefinitionXmlHelper.readDefinition(reader));
                                }
                            });
                        }
                    }
                };
                reader.readXMLObject(xmlReadable);
            }
        }
    }

    public boolean equals(Object o) {
        // Two definitions are equal only when the inherited state matches and both maps hold equal
        // keys and providers as judged by ComparatorUtils.
        return o instanceof CustomDefinition && super.equals(o) && ComparatorUtils.equals(((CustomDefinition) o).definitionProviderMap, this.definitionProviderMap);
    }

    @Override
    public ChartData executeData(SuperExecutor dsContainer, BoxCEProvider cEProvider, Calculator calculator, CalculatorKey key) {
        // A null owner means every table-based entry below falls back to a NormalDataModel.
        return executeData(dsContainer, cEProvider, calculator, key, null);
    }

    public ChartData executeData(SuperExecutor dsContainer, BoxCEProvider cEProvider, Calculator calculator, CalculatorKey key, DataProcessor owner) {
        CustomChartData chartData = new CustomChartData();

        Map chartDataMap = new HashMap();
        DataProcessor processor;

        for (CustomPlotType t : definitionProviderMap.keySet()) {
            ChartData chartD = null;
            TopDefinitionProvider plotDataProvider = definitionProviderMap.get(t);

            if (plotDataProvider instanceof BaseTableDefinition) {
                // 按图表类型取对应的处理方式，缺省为NormalDataModel
                processor = owner instanceof CustomDataProcessor ? ((CustomDataProcessor) owner).getProcessorWithPlotType(t) : new NormalDataModel();
                chartD = ((BaseTableDefinition) plotDataProvider).calcu4ChartData(calculator, processor);

            } else if (plotDataProvider instanceof BaseReportDefinition) {
                // Report-based entries run their own executeData with the same container, cell
                // provider, calculator and key. The result is then passed through the provider's
                // createTopChartData before it is stored.
                ChartData topChartData = ((BaseReportDefinition) plotDataProvider).executeData(dsContainer, cEProvider,
                        calculator, key);
                chartD = plotDataProvider.createTopChartData(topChartData, calculator);
            }

            chartDataMap.put(t, chartD);
        }

        chartData.setChartDataMap(chartDataMap);

        return chartData;
    }
}
