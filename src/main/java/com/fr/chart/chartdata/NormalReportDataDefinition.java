package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * Categories from one report value (a cell range or formula giving a list) and a list of series,
 * each with a name and values.
 */
public class NormalReportDataDefinition extends ReportDataDefinition {

    private static final long serialVersionUID = 1L;

    private Object categoryName;
    private ArrayList<SeriesDefinition> seriesList = new ArrayList<SeriesDefinition>();

    public Object getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(Object categoryName) {
        this.categoryName = categoryName;
    }

    public int size() {
        return seriesList.size();
    }

    public Object get(int index) {
        return seriesList.get(index);
    }

    public void add(SeriesDefinition series) {
        seriesList.add(series);
    }

    @Override
    public ChartData createChartData(Calculator calculator) {
        ArrayList categories = new ArrayList();
        // An array result adds each element as a category. A single value adds one category. A
        // null result, including a failed formula, adds none.
        dealFArrayInList(categories, calculateChartDataDefinition(categoryName, calculator), calculator);
        Object[] seriesNames = new Object[seriesList.size()];
        Object[][] values = new Object[seriesList.size()][];
        for (int i = 0; i < seriesList.size(); i++) {
            SeriesDefinition series = seriesList.get(i);
            // The name is evaluated but kept whole, even when it is an array.
            seriesNames[i] = calculateChartDataDefinition(series.getSeriesName(), calculator);
            ArrayList seriesValues = new ArrayList();
            dealFArrayInList(seriesValues, calculateChartDataDefinition(series.getValue(), calculator), calculator);
            // Each series row keeps its own length, which may differ from the category count.
            // NormalChartData reads missing places as null.
            values[i] = seriesValues.toArray();
        }
        return new NormalChartData(categories.toArray(), seriesNames, values);
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The attribute pass clears the series, so reading into an existing definition replaces
        // its series instead of appending to them.
        if (reader.isAttr()) {
            seriesList.clear();
        } else if ("Category".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Only the "O" child holds the category. Other children are skipped.
                    if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                        categoryName = GeneralXMLTools.readObject(reader);
                    }
                }
            });
        } else if ("Series".equals(reader.getTagName())) {
            // One new series for each Series tag.
            final SeriesDefinition series = new SeriesDefinition();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "SeriesName".equals(reader.getTagName())) {
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode()) {
                                    series.setSeriesName(GeneralXMLTools.readObject(reader));
                                }
                            }
                        });
                    } else if (reader.isChildNode() && "SeriesValue".equals(reader.getTagName())) {
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode()) {
                                    series.setValue(GeneralXMLTools.readObject(reader));
                                }
                            }
                        });
                    }
                }
            });
            // Added after its children are read, even when the name or value tag is missing.
            seriesList.add(series);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Wrapped in a tag of the class's simple name, with the superclass content inside it. The
        // child tags match those that readXML looks for.
        writer.startTAG(getClass().getSimpleName());
        super.writeXML(writer);
        writer.startTAG("Category");
        GeneralXMLTools.writeObject(writer, categoryName);
        writer.end();
        for (SeriesDefinition series : seriesList) {
            writer.startTAG("Series");
            writer.startTAG("SeriesName");
            GeneralXMLTools.writeObject(writer, series.getSeriesName());
            writer.end();
            writer.startTAG("SeriesValue");
            GeneralXMLTools.writeObject(writer, series.getValue());
            writer.end();
            writer.end();
        }
        writer.end();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        NormalReportDataDefinition clone = (NormalReportDataDefinition) super.clone();
        // A fresh list of cloned series, so changing the copy's series leaves the original alone.
        // categoryName stays shared.
        clone.seriesList = new ArrayList<SeriesDefinition>();
        for (SeriesDefinition series : seriesList) {
            clone.seriesList.add((SeriesDefinition) series.clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NormalReportDataDefinition && super.equals(obj)
                && ComparatorUtils.equals(((NormalReportDataDefinition) obj).categoryName, categoryName)
                && ComparatorUtils.equals(((NormalReportDataDefinition) obj).seriesList, seriesList);
    }
}
