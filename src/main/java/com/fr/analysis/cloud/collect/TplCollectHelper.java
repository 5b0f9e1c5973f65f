/*
 * Static helpers shared by the .cpt and .frm collectors: cell-level tests (span positions, complex
 * formulas, frozen panes), whole-file measures (embedded image text size, form widget count) and
 * the previous month's execution histogram for one template. The histogram buckets come from a
 * JSON list of ColumnInfo ranges, which getPoly turns into one COUNT column per bucket; setPoly
 * then copies row 0 of the result into the message by column position. The bucket order in that
 * list must therefore match the fifteen setters in setPoly.
 */
package com.fr.analysis.cloud.collect;

import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.bean.ColumnInfo;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.base.io.XMLReadHelper;
import com.fr.decision.log.ExecuteMessage;
import com.fr.form.main.Form;
import com.fr.form.main.WidgetGatherAdapter;
import com.fr.form.ui.Widget;
import com.fr.general.CloudCenter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageAttrProvider;
import com.fr.parser.FunctionCall;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.func.SimpleColumnFunc;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.script.Function;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import antlr.ANTLRException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import javax.xml.stream.XMLStreamException;
import com.fr.workspace.WorkContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TplCollectHelper {
    /**
     * Column holding each execution record's timestamp, used to restrict the query to the previous
     * month.
     */
    private static final String TIME = "time";

    /**
     * Default bucket list: five ranges each for consume, memory and sqlTime, in that order,
     * matching columns 0–4, 5–9 and 10–14 read by setPoly. getPoly treats each range as start
     * inclusive and end exclusive, so a consume of 2000 lands in execute1, not execute0; a range
     * with no end is open above.
     */
    private static final String SECTION = "[{\"column\":\"consume\",\"name\":\"execute0\",\"start\":0,\"end\":2000},"
            + "{\"column\":\"consume\",\"name\":\"execute1\",\"start\":2000,\"end\":5000},"
            + "{\"column\":\"consume\",\"name\":\"execute2\",\"start\":5000,\"end\":30000},"
            + "{\"column\":\"consume\",\"name\":\"execute3\",\"start\":30000,\"end\":60000},"
            + "{\"column\":\"consume\",\"name\":\"execute4\",\"start\":60000},"
            + "{\"column\":\"memory\",\"name\":\"mem0\",\"start\":0,\"end\":1048576},"
            + "{\"column\":\"memory\",\"name\":\"mem1\",\"start\":1048576,\"end\":104857600},"
            + "{\"column\":\"memory\",\"name\":\"mem2\",\"start\":104857600,\"end\":536870912},"
            + "{\"column\":\"memory\",\"name\":\"mem3\",\"start\":536870912,\"end\":1073741824},"
            + "{\"column\":\"memory\",\"name\":\"mem4\",\"start\":1073741824},"
            + "{\"column\":\"sqlTime\",\"name\":\"sql0\",\"start\":0,\"end\":2000},"
            + "{\"column\":\"sqlTime\",\"name\":\"sql1\",\"start\":2000,\"end\":5000},"
            + "{\"column\":\"sqlTime\",\"name\":\"sql2\",\"start\":5000,\"end\":30000},"
            + "{\"column\":\"sqlTime\",\"name\":\"sql3\",\"start\":30000,\"end\":60000},"
            + "{\"column\":\"sqlTime\",\"name\":\"sql4\",\"start\":60000}]";


    /**
     * 复杂公式.
     * 1. =SQL, =VALUE
     * 2. 自定义公式 or 位移函数
     */
    private static final String SQL = "=SQL";
    private static final String VALUE = "=VALUE";

    /**
     * Collects each widget the traversal reports (filtered to Widget.class, with dealWithAllCards
     * answering true) into a list and returns only its size.
     */
    public static int getWidgetSize(Form form) {

        final List<Widget> widgetList = new ArrayList<Widget>();

        Form.traversalWidget(form.getContainer(), new WidgetGatherAdapter() {
            @Override
            public boolean dealWithAllCards() {
                return true;
            }

            @Override
            public void dealWith(Widget widget) {
                widgetList.add(widget);
            }
        }, Widget.class);
        return widgetList.size();
    }

    /**
     * Reads only row 0 and only when at least one row exists; an empty model, such as the one
     * getPoly returns on error, leaves the message untouched.
     */
    public static void setPoly(DataModel dataModel, TemplateInfoMessage message) throws TableDataException {
        if (dataModel.getRowCount() > 0) {
            message.setExecute0(getValue(dataModel, 0, 0));
            message.setExecute1(getValue(dataModel, 0, 1));
            message.setExecute2(getValue(dataModel, 0, 2));
            message.setExecute3(getValue(dataModel, 0, 3));
            message.setExecute4(getValue(dataModel, 0, 4));
            message.setMem0(getValue(dataModel, 0, 5));
            message.setMem1(getValue(dataModel, 0, 6));
            message.setMem2(getValue(dataModel, 0, 7));
            message.setMem3(getValue(dataModel, 0, 8));
            message.setMem4(getValue(dataModel, 0, 9));
            message.setSql0(getValue(dataModel, 0, 10));
            message.setSql1(getValue(dataModel, 0, 11));
            message.setSql2(getValue(dataModel, 0, 12));
            message.setSql3(getValue(dataModel, 0, 13));
            message.setSql4(getValue(dataModel, 0, 14));
        }
    }

    /**
     * Null, empty or non-numeric values count as 0; numeric text is parsed as a double and
     * truncated toward zero, so "12.0" gives 12 and "3.9" gives 3.
     */
    private static long getValue(DataModel dataModel, int r, int c) throws TableDataException {
        Object value = dataModel.getValueAt(r, c);
        if (value == null) {
            return 0;
        }
        String text = String.valueOf(value);
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(text);

        } catch (NumberFormatException e) {
            // not a number, counted as zero
        }
        return 0;
    }


    /**
     * 是否使用冻结格
     *
     * @param ec 模板对象
     * @return 如果有冻结行或者冻结列，则返回true
     */
    public static boolean isUseFrozen(ElementCase ec) {
        // True when either frozen columns or frozen rows are enabled on the case's page
        // attributes.
        ReportPageAttrProvider attrProvider = ec.getReportPageAttr();
        return attrProvider.isUsePageFrozenColumn() || attrProvider.isUsePageFrozenRow();
    }


    /**
     * 是否复杂公式
     *
     * @param formulaProvider 公式对象
     * @return 是否复杂公式 是返回true否则false
     * @throws ANTLRException 公式解析异常
     */
    public static boolean isComplexFormula(FormulaProvider formulaProvider) throws ANTLRException {
        //第一步，判断是否是sql或者value公式
        if (isSqlOrValueFormula(formulaProvider)) {
            return true;
        }
        String content = formulaProvider.getContent();
        //第二步，判断是否是自定义函数 或者 位移函数
        Object functionCall = Reflect.on(Calculator.createCalculator().parse(content)).field("conditionalExpression").get();
        if (functionCall instanceof FunctionCall) {
            String functionName = (String) Reflect.on(functionCall).field("name").get();
            // The function is resolved by name on a fresh calculator; an unknown name yields null
            // and the formula counts as not complex.
            Function function = Calculator.createCalculator().resolveMethod(functionName);
            if (function != null) {
                //复杂公式
                return function.getType() == Function.HA;
            }
        }
        return false;
    }

    private static boolean isSqlOrValueFormula(FormulaProvider formulaProvider) {
        String content = formulaProvider.getContent();
        // Content is upper-cased before the prefix test, so "=sql(...)" and "=Value(...)" also
        // match, while content without the leading "=" does not.
        return content.toUpperCase().startsWith(SQL) || content.toUpperCase().startsWith(VALUE);
    }

    /**
     * Counts the template's execution records from the first to the last instant of the previous
     * month (last instant excluded) with reportId equal to tid, one COUNT column per bucket from
     * createCondition. Any failure, including malformed bucket JSON, is logged and yields
     * DataModel.EMPTY_DATAMODEL instead of throwing.
     */
    public static DataModel getPoly(String tid) {
        try {
            List<ColumnInfo> columnInfoList = createCondition();
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, DateUtils.getPrevMonthFirst().getTime()),
                    RestrictionFactory.lt(TIME, DateUtils.getPrevMonthLast().getTime()),
                    RestrictionFactory.eq("reportId", tid)
            ));
            List<DataColumn> columnList = new ArrayList<DataColumn>();
            for (ColumnInfo columnInfo : columnInfoList) {
                // Each bucket is a COUNT over its own column, restricted to that bucket's range
                // and aliased by the bucket name.
                DataColumn column = new DataColumn(columnInfo.getColumn(), null, SimpleColumnFunc.COUNT);
                // A bucket without an end becomes an open-ended lower bound, such as execute4
                // counting every consume value from 60000 up.
                if (columnInfo.getEnd() == null) {
                    column.setRestriction(RestrictionFactory.gte(columnInfo.getColumn(), columnInfo.getStart()));
                } else {
                    column.setRestriction(RestrictionFactory.and(
                            RestrictionFactory.gte(columnInfo.getColumn(), columnInfo.getStart()),
                            RestrictionFactory.lt(columnInfo.getColumn(), columnInfo.getEnd())
                    ));
                }
                column.setAlias(columnInfo.getName());
                columnList.add(column);
            }
            // The query result is wrapped in SimpleMemCachedDataModel before it is returned.
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, queryCondition, columnList));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    private static List<ColumnInfo> createCondition() throws IOException {
        // SECTION is passed alongside the key, and the text returned is parsed as a JSON array of
        // ColumnInfo; malformed text throws IOException, which getPoly catches.
        String url = CloudCenter.getInstance().acquireUrlByKind("cloud.analysis.tpl.section", SECTION);
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(url, new TypeReference<List<ColumnInfo>>() {
        });
    }

    /**
     * True when the loop position lies to the right of or below the cell's own column or row, i.e.
     * the cell is being reached from a position other than its anchor.
     */
    public static boolean isHide(TemplateCellElement templateCellElement, int c, int r) {
        //横向和纵向扩展的单元格不统计
        return r > templateCellElement.getRow() || c > templateCellElement.getColumn();
    }


    /**
     * Sums the byte length of the text inside every IM child element, encoded with the platform
     * default charset; this measures the stored text, so an IM value of 1000 ASCII characters adds
     * 1000.
     */
    public static long imageSize(String relativePath) throws IOException, XMLStreamException {
        InputStream inputStream = WorkContext.getWorkResource().openStream(relativePath);
        XMLableReader reader = XMLReadHelper.createXMLableReader(inputStream, "UTF-8");
        final List<Long> list = new ArrayList<Long>();
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                // Only child nodes are examined; the root element itself is never counted.
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if (tagName.equals("IM")) {
                        String value = reader.getElementValue();
                        byte[] dec = value.getBytes();
                        list.add((long) dec.length);
                    }
                }
            }
        });
        reader.close();
        inputStream.close();
        long length = 0;
        for (Long v : list) {
            length += v;
        }
        return length;
    }

}
