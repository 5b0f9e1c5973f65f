package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.plugin.chart.custom.type.CustomPlotType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * The processing of a combined chart's table data: one processor per sub-plot.
 */
public class CustomDataProcessor implements DataProcessor {

    private static final long serialVersionUID = 1L;

    /**
     * Sub-plots without an entry fall back to the plain processing.
     */
    private Map<CustomPlotType, DataProcessor> processorMap = new HashMap<CustomPlotType, DataProcessor>();

    public void setProcessorWithPlotType(CustomPlotType type, DataProcessor processor) {
        processorMap.put(type, processor);
    }

    /**
     * The processor of the sub-plot; the plain processing when it has none.
     */
    public DataProcessor getProcessorWithPlotType(CustomPlotType type) {
        DataProcessor processor = processorMap.get(type);
        // A new one on each call, never kept in the map, so changes to it do not last.
        return processor == null ? new NormalDataModel() : processor;
    }

    @Override
    public void readXML(XMLableReader reader) {
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomDataProcessor cloned = (CustomDataProcessor) super.clone();
        // The clone gets its own map, so setting its processors leaves the original alone; the
        // processors themselves are shared.
        cloned.processorMap = new HashMap<CustomPlotType, DataProcessor>(processorMap);
        return cloned;
    }
}
