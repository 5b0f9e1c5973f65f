// Stand-in for the report engine's template cell (report calculation engine): holds the value,
// highlights and widget its XML gives.
package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.form.ui.Widget;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A template cell written as {@code <C c="column" r="row" cs="span" rs="span">} with its value
 * ({@code O}), highlights ({@code HighlightList}) and widget ({@code Widget}) inside.
 */
public class DefaultTemplateCellElement implements TemplateCellElement, XMLable {

    public static final String XML_TAG = "C";

    private int column;
    private int row;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private Object value;
    private Style style = Style.DEFAULT_STYLE;
    private HighlightGroup highlightGroup;
    private Widget widget;

    public DefaultTemplateCellElement() {
    }

    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public HighlightGroup getHighlightGroup() {
        return highlightGroup;
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.highlightGroup = highlightGroup;
    }

    @Override
    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            column = reader.getAttrAsInt("c", 0);
            row = reader.getAttrAsInt("r", 0);
            columnSpan = reader.getAttrAsInt("cs", 1);
            rowSpan = reader.getAttrAsInt("rs", 1);
            return;
        }
        String tag = reader.getTagName();
        if ("O".equals(tag)) {
            value = GeneralXMLTools.Object_Tokenizer.tokenizerObject(reader);
        } else if (HighlightGroup.XML_TAG.equals(tag)) {
            highlightGroup = new HighlightGroup();
            reader.readXMLObject(highlightGroup);
        } else if (Widget.XML_TAG.equals(tag)) {
            widget = (Widget) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("c", column).attr("r", row).attr("cs", columnSpan).attr("rs", rowSpan);
        GeneralXMLTools.Object_XML_Writer_Finder.writeObject2XML(writer, value);
        if (highlightGroup != null) {
            writer.startTAG(HighlightGroup.XML_TAG);
            highlightGroup.writeXML(writer);
            writer.end();
        }
        if (widget != null) {
            GeneralXMLTools.writeXMLable(writer, widget, Widget.XML_TAG);
        }
        writer.end();
    }

    @Override
    public DefaultTemplateCellElement clone() throws CloneNotSupportedException {
        return (DefaultTemplateCellElement) super.clone();
    }
}
