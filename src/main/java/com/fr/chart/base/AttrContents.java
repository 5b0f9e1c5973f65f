package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.text.Format;

/**
 * What a label or tooltip of a data point shows: a text with tokens such as {@code ${VALUE}} and
 * {@code ${PERCENT}}, and the formats of the value and the percentage.
 */
public class AttrContents extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    /**
     * The whole label is the raw value unless a template is given.
     */
    private String seriesLabel = "${VALUE}";
    private Format format;
    private Format percentFormat;

    public AttrContents() {
    }

    public AttrContents(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public void setSeriesLabel(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }

    public void setPercentFormat(Format percentFormat) {
        this.percentFormat = percentFormat;
    }

    /**
     * Whatever the saved file held, both formats come back as CoreDecimalFormat or null.
     */
    @Override
    protected void readAttr(XMLableReader reader) {
        seriesLabel = reader.getAttrAsString("seriesLabel", null);
        format = ChartUtils.readFormat(reader, "format");
        percentFormat = ChartUtils.readFormat(reader, "percentFormat");
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("seriesLabel", seriesLabel);
        // Only CoreDecimalFormat is written, so a date or other format is not kept across a save
        // and load.
        ChartUtils.writeFormat(writer, "format", format);
        ChartUtils.writeFormat(writer, "percentFormat", percentFormat);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrContents
                && ComparatorUtils.equals(((AttrContents) obj).seriesLabel, seriesLabel)
                && ComparatorUtils.equals(((AttrContents) obj).format, format)
                && ComparatorUtils.equals(((AttrContents) obj).percentFormat, percentFormat);
    }
}
