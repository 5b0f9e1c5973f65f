package com.fr.form.ui;

import com.fr.form.FormElementCaseProvider;
import com.fr.report.worksheet.FormElementCase;
import com.fr.page.PageSetProvider;
import com.fr.report.fit.ReportFitAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.image.BufferedImage;

/**
 * The widget of a form that shows an element case. Its XML keeps the element case in a
 * {@code FormElementCase} element.
 */
public class ElementCaseEditor extends AbstractBorderStyleWidget implements ElementCaseEditorProvider {

    /**
     * Starts with an empty element case, so writeXML, clone and createEC4Chart can use it without
     * a null check.
     */
    private FormElementCaseProvider elementCase = new FormElementCase();
    private ReportFitAttr reportFitAttr;

    /**
     * An element case widget that shows the image of another widget, under that widget's name and
     * frame, at the given size.
     */
    public static ElementCaseEditor createEC4Chart(Widget originWidget, int width, int height, BufferedImage image) {
        ElementCaseEditor editor = new ElementCaseEditor();
        // The name is set before the element case is replaced, because setElementCase copies the
        // widget's name onto the new case.
        editor.setWidgetName(originWidget.getWidgetName());
        if (originWidget instanceof AbstractBorderStyleWidget) {
            // The frame of the original widget is copied without its background.
            editor.setBorderStyleNoBackground(((AbstractBorderStyleWidget) originWidget).getBorderStyle());
        }
        // Column 0 of the new case holds the image at the given width.
        editor.setElementCase(editor.getElementCase().generateElementFromImage(originWidget, 0, width, image));
        return editor;
    }

    @Override
    public String getXType() {
        return "elementcase";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public String[] supportedEvents() {
        return new String[]{AFTERINIT};
    }

    @Override
    public boolean canCurrentMarginAvailable(PaddingMargin margin) {
        return true;
    }

    @Override
    public FormElementCaseProvider getElementCase() {
        return elementCase;
    }

    public void setElementCase(FormElementCaseProvider elementCase) {
        this.elementCase = elementCase;
        // The element case always carries the widget's name. The argument must not be null.
        elementCase.setName(getWidgetName());
    }

    @Override
    public void setWidgetName(String widgetName) {
        super.setWidgetName(widgetName);
        // The field is still null if this runs before the field initializers, as it would when
        // called from the superclass constructor.
        if (elementCase != null) {
            elementCase.setName(widgetName);
        }
    }

    @Override
    public ReportFitAttr getReportFitAttr() {
        return reportFitAttr;
    }

    public void setReportFitAttr(ReportFitAttr reportFitAttr) {
        this.reportFitAttr = reportFitAttr;
    }

    /**
     * Shows the calculated pages in place of the designed cells.
     */
    public void asFormElementCase(PageSetProvider pageSetProvider) {
        elementCase.asFormElementCase(pageSetProvider);
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && FormElementCaseProvider.XML_TAG.equals(reader.getTagName())) {
            FormElementCase read = new FormElementCase();
            reader.readXMLObject(read);
            // Going through setElementCase gives the read case the widget's name, replacing any
            // name it had in the XML.
            setElementCase(read);
        } else if (reader.isChildNode() && ReportFitAttr.XML_TAG.equals(reader.getTagName())) {
            reportFitAttr = new ReportFitAttr();
            reader.readXMLObject(reportFitAttr);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The element case is always written, even when empty.
        writer.startTAG(FormElementCaseProvider.XML_TAG);
        elementCase.writeXML(writer);
        writer.end();
        if (reportFitAttr != null) {
            reportFitAttr.writeXML(writer);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ElementCaseEditor clone = (ElementCaseEditor) super.clone();
        // The element case is copied deeply. reportFitAttr is not copied, so the clone shares it
        // with the original.
        clone.elementCase = (FormElementCaseProvider) elementCase.clone();
        return clone;
    }
}
