// Stand-in for the form engine's form (report calculation engine): reads and writes a .frm
// template's data sets, widgets and attribute marks from and to its own XML.
package com.fr.form.main;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.base.parameter.TransmitParameters;
import com.fr.form.ui.DataControl;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.base.io.IOFile;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.FormProvider;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.container.WFitLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.fit.FitProvider;
import com.fr.report.fit.ReportFitAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.FormSessionIDInfor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A form template, written as a {@code Form} element holding a {@code TableDataMap} of
 * {@code TableData} elements, its container layout as a {@code Layout} element with the layout's
 * class, and the attribute marks.
 */
public class Form extends IOFile implements XMLable, FormProvider, FitProvider {

    private static final String TABLE_DATA_MAP = "TableDataMap";
    private static final String TABLE_DATA = "TableData";
    private static final String LAYOUT = "Layout";

    private WLayout container = new WFitLayout();
    private List<Parameter> parameters = new ArrayList<Parameter>();
    private ReportFitAttr reportFitAttr;
    private Map<String, Object> widgetDefaultValueMap = new HashMap<String, Object>();

    /**
     * The widget of the name anywhere in the form (a placed widget by its own name), or null.
     */
    @Override
    public Widget getWidgetByName(final String name) {
        final Widget[] found = new Widget[1];
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                if (found[0] == null && !(widget instanceof WAbsoluteLayout.BoundsWidget) && name.equals(widget.getWidgetName())) {
                    found[0] = widget;
                }
            }
        }, Widget.class);
        return found[0];
    }

    public WLayout getContainer() {
        return container;
    }

    public void setContainer(WLayout container) {
        this.container = container;
    }

    /**
     * Walks the widget and, inside layouts, every widget they hold (a placed widget through its
     * bounds), handing the adapter each one of the type.
     */
    public static void traversalWidget(Widget widget, WidgetGatherAdapter adapter, Class type) {
        if (widget == null) {
            return;
        }
        if (type.isInstance(widget)) {
            adapter.dealWith(widget);
        }
        if (widget instanceof WAbsoluteLayout.BoundsWidget) {
            traversalWidget(((WAbsoluteLayout.BoundsWidget) widget).getWidget(), adapter, type);
        } else if (widget instanceof WLayout) {
            WLayout layout = (WLayout) widget;
            for (int i = 0; i < layout.getWidgetCount(); i++) {
                traversalWidget(layout.getWidget(i), adapter, type);
            }
        }
    }

    /**
     * The report blocks of the form, in the order of the walk.
     */
    public ElementCaseEditorProvider[] getElementCases() {
        final List<ElementCaseEditorProvider> list = new ArrayList<ElementCaseEditorProvider>();
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public boolean dealWithAllCards() {
                return true;
            }

            @Override
            public void dealWith(Widget widget) {
                list.add((ElementCaseEditorProvider) widget);
            }
        }, ElementCaseEditorProvider.class);
        return list.toArray(new ElementCaseEditorProvider[0]);
    }

    /**
     * Reads the form from its stored form, decrypting an encrypted one. The template id is the
     * one its TemplateIdAttMark gives.
     */
    @Override
    public void readStream(InputStream inputStream) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(XMLEncryptUtils.decodeInputStream(inputStream));
        reader.readXMLObject(this);
        TemplateIdAttrMark mark = getAttrMark(TemplateIdAttrMark.XML_TAG);
        if (mark != null) {
            setTemplateID(mark.getTemplateId());
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if (TABLE_DATA_MAP.equals(tag)) {
            reader.readXMLObject(child -> {
                if (child.isChildNode() && TABLE_DATA.equals(child.getTagName())) {
                    Object tableData = GeneralXMLTools.readXMLable(child);
                    putTableData(child.getAttrAsString("name", ""), tableData instanceof TableData ? (TableData) tableData : null);
                }
            });
        } else if ("Parameters".equals(tag)) {
            reader.readXMLObject(child -> {
                if (child.isChildNode() && "Parameter".equals(child.getTagName())) {
                    parameters.add(new Parameter(child.getAttrAsString("name", ""), child.getAttrAsString("value", null)));
                }
            });
        } else if (ReportFitAttr.XML_TAG.equals(tag)) {
            reportFitAttr = new ReportFitAttr();
            reader.readXMLObject(reportFitAttr);
        } else if (LAYOUT.equals(tag)) {
            Object layout = GeneralXMLTools.readXMLable(reader);
            container = layout instanceof WLayout ? (WLayout) layout : new WFitLayout();
        } else if ("DesignerVersion".equals(tag) || "PreviewType".equals(tag)) {
            readDesign(reader);
        } else {
            readExtra(reader);
        }
    }

    @Override
    protected void mainContent(XMLPrintWriter writer) {
        writer.startTAG(TABLE_DATA_MAP);
        Iterator<String> names = getTableDataNameIterator();
        while (names.hasNext()) {
            String name = names.next();
            TableData tableData = getTableData(name);
            writer.startTAG(TABLE_DATA).attr("name", name);
            if (tableData != null) {
                writer.attr("class", tableData.getClass().getName());
                if (tableData instanceof XMLable) {
                    ((XMLable) tableData).writeXML(writer);
                }
            }
            writer.end();
        }
        writer.end();
        if (!parameters.isEmpty()) {
            writer.startTAG("Parameters");
            for (Parameter parameter : parameters) {
                writer.startTAG("Parameter").attr("name", parameter.getName())
                        .attr("value", parameter.getValue() == null ? null : parameter.getValue().toString()).end();
            }
            writer.end();
        }
        if (reportFitAttr != null) {
            reportFitAttr.writeXML(writer);
        }
        GeneralXMLTools.writeXMLable(writer, container, LAYOUT);
    }

    @Override
    protected String openTag() {
        return "Form";
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        mainContent(writer);
    }

    /**
     * The chart widgets of the form, in the order of the walk.
     */
    public BaseChartEditor[] getAllCharts() {
        final List<BaseChartEditor> list = new ArrayList<BaseChartEditor>();
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                list.add((BaseChartEditor) widget);
            }
        }, BaseChartEditor.class);
        return list.toArray(new BaseChartEditor[0]);
    }

    /**
     * The element case widget of the name, or null.
     */
    public ElementCaseEditor getElementCaseByName(String name) {
        for (ElementCaseEditorProvider provider : getElementCases()) {
            if (provider instanceof ElementCaseEditor && ComparatorUtils.equals(provider.getWidgetName(), name)) {
                return (ElementCaseEditor) provider;
            }
        }
        return null;
    }

    /**
     * Puts the placed widget's widget in the place of the widget of the same name, wherever it is
     * placed in the layout; the place keeps its bounds.
     */
    public static void replaceBoundsWidget(WLayout layout, WAbsoluteLayout.BoundsWidget boundsWidget) {
        for (int i = 0; i < layout.getWidgetCount(); i++) {
            Widget widget = layout.getWidget(i);
            if (widget instanceof WAbsoluteLayout.BoundsWidget) {
                WAbsoluteLayout.BoundsWidget placed = (WAbsoluteLayout.BoundsWidget) widget;
                if (ComparatorUtils.equals(placed.getWidgetName(), boundsWidget.getWidgetName())) {
                    placed.setWidget(boundsWidget.getWidget());
                    return;
                }
                widget = placed.getWidget();
            }
            if (widget instanceof WLayout) {
                replaceBoundsWidget((WLayout) widget, boundsWidget);
            }
        }
    }

    /**
     * Calculates every element case with the parameters, keeping the results in the session.
     */
    public void executeElementCases(FormSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap) {
        for (ElementCaseEditorProvider provider : getElementCases()) {
            provider.getElementCase().setTabledataSource(this);
            provider.getElementCase().executeAll(sessionIDInfor, parameterMap);
        }
    }

    /**
     * The stand-in's layouts keep no gaps between widgets, so there are none to remove.
     */
    public void removeCompInterval() {
    }

    /**
     * The stand-in's forms have no parameter pane apart from the body, so the body stays as it is.
     */
    public void removeParaLayout() {
    }

    public ReportFitAttr getReportFitAttr() {
        return reportFitAttr;
    }

    public void setReportFitAttr(ReportFitAttr reportFitAttr) {
        this.reportFitAttr = reportFitAttr;
    }

    /**
     * Drops every data set of the form.
     */
    public void clearAllTableData() {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> it = getTableDataNameIterator(); it.hasNext(); ) {
            names.add(it.next());
        }
        for (String name : names) {
            removeTableData(name);
        }
    }

    public Parameter[] getParameters() {
        return parameters.toArray(new Parameter[0]);
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /**
     * The values the form's widgets start with, by widget name.
     */
    public Map<String, Object> getWidgetDefaultValueMap() {
        return widgetDefaultValueMap;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Form clone = (Form) super.clone();
        clone.container = (WLayout) container.clone();
        clone.parameters = new ArrayList<Parameter>();
        for (Parameter parameter : parameters) {
            clone.parameters.add((Parameter) parameter.clone());
        }
        clone.widgetDefaultValueMap = new HashMap<String, Object>(widgetDefaultValueMap);
        return clone;
    }

    /**
     * Computes the default value of each data widget into the widget default values, by name.
     */
    public void initWidgetData(Repository repo, final Calculator calculator) {
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                DataControl control = (DataControl) widget;
                if (control.getWidgetValue() != null) {
                    widgetDefaultValueMap.put(widget.getWidgetName(), control.getDataBindDefaultValue(calculator));
                }
            }
        }, DataControl.class);
    }

    /**
     * The parameter pane's client JSON: shown when the form has parameters, with their values.
     */
    public JSONObject createParaJSONConfig(Repository repo, Calculator calculator) throws Exception {
        return new JSONObject().put("paraDisplay", !parameters.isEmpty())
                .put("parameters", new TransmitParameters(getParameters()).createJSON());
    }

    /**
     * The body's client JSON.
     */
    public JSONObject createContentJSONConfig(Repository repo, Calculator calculator, boolean forMobile) throws Exception {
        return container.createJSONConfig(repo, calculator, null);
    }

    /**
     * The form for the mobile client: its parameters, body and the session's parameter values.
     */
    public JSONObject createPara4Mobile(Repository repo, FormSessionIDInfor sessionIDInfor) throws Exception {
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(com.fr.data.TableDataSource.KEY, this);
        calculator.pushNameSpace(com.fr.base.ParameterMapNameSpace.create(sessionIDInfor.getParameterMap()));
        return new JSONObject().put("parameters", new TransmitParameters(getParameters()).createJSON())
                .put("content", createContentJSONConfig(repo, calculator, true))
                .put("widgetValues", new JSONObject(widgetDefaultValueMap));
    }
}
