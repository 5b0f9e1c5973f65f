package com.fr.form;

import com.fr.base.DynamicUnitList;
import com.fr.data.TableDataSource;
import com.fr.form.ui.Widget;
import com.fr.general.DeclareRecordType;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.report.ResultWorkBookProvider;
import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WidgetSessionIDInfor;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * FR中表单元素控件抽象类
 */
public interface FormElementCaseProvider extends XMLReadable, DependenceProvider {

    /**
     * Implementations cover XML persistence, page set generation, HTML and JSON output, image
     * export and cell calculation for one report block inside a form.
     */
    String XML_TAG = "FormElementCase";
    String DIR_SUFFIX = "Dir";
    int DEFAULT_TOOLBAR_HEIGHT = 28;

    /**
     * writeXML and readXML hold the block content. Style is handled separately by writeStyleXML
     * and readStyleXML.
     */
    void writeXML(XMLPrintWriter xmlPrintWriter);

    void readXML(XMLableReader xmlableReader);

    /**
     * 根据参数建立新的pageset
     *
     * @param parameterMap   参数
     * @param sessionIDInfor 唯一标识
     * @return 分页对象
     */
    PageSetProvider generateNewPageSet(Map<String, Object> parameterMap, WidgetSessionIDInfor sessionIDInfor);

    /**
     * 根据缓存的ResultBook生成新的 pageSet
     *
     * @param provider ResultBook
     * @return 分页对象
     */
    PageSetProvider generateCachedPageset(FormElementCaseResultProvider provider);


    /**
     * 用于获取FormElementCase的Html的标签和属性
     *
     * @param width       宽度
     * @param req         请求
     * @param info        SessionIDInfor
     * @param out         输出流
     * @param sessionID   sessionID
     * @param resultPages 页面解析结果
     * @throws Exception 渲染异常
     */
    void toHtmlTag(int width,
                   HttpServletRequest req,
                   TemplateSessionIDInfo info,
                   PrintWriter out,
                   String sessionID,
                   PageSetProvider resultPages) throws Exception;

    /**
     * This is the JSON counterpart of toHtmlTag and takes the same request, session and page set
     * inputs.
     */
    void toJsonTag(int smallWidth, HttpServletRequest req, TemplateSessionIDInfo info, PrintWriter jsonWriter, String sessionID, PageSetProvider resultPages);

    /**
     * 返回克隆的 FormElementCase 对象
     *
     * @return FormElementCase 克隆的对象
     * @throws CloneNotSupportedException if any thrown error happened, throw it.
     */
    Object clone() throws CloneNotSupportedException;

    void readStyleXML(XMLableReader reader);

    void writeStyleXML(XMLPrintWriter writer);

    /**
     * 转换成Image对象
     *
     * @param calculator 计算器
     * @param smallWidth 宽度
     * @param pageIndex  页数
     * @return 转换成的图片
     */
    BufferedImage toImage(Calculator calculator, int smallWidth, int pageIndex);


    /**
     * 转换成Image对象
     *
     * @param calculator      计算器
     * @param smallWidth      宽度
     * @param pageIndex       页数
     * @param deamonCalculate 参数
     * @return 对应的图片
     */
    BufferedImage toImage(Calculator calculator, int smallWidth, int pageIndex, Map<String, Object> deamonCalculate, boolean returnCellImage);

    /**
     * This sets the table data source the block's cells calculate against.
     */
    void setTabledataSource(TableDataSource ds);

    String getName();

    void setName(String valueName);

    /**
     * Names of blocks this one depends on, as returned by the implementation.
     */
    String[] dependenceBlocks();

    /**
     * 调用多个FormElementCase执行运算
     *
     * @param parameterMap 参数
     */
    void executeGivenElements(String[] nameArray, WidgetSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap);

    /**
     * 执行全部计算
     *
     * @param sessionIDInfor 唯一标识
     * @param parameterMap   参数map
     */
    void executeAll(WidgetSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap);

    /**
     * Both resolve methods work against the widget session given as info, not against a fresh
     * calculation.
     */
    int resolveExpandAttr(WidgetSessionIDInfor info, String valueName);

    Object resolveVariable(WidgetSessionIDInfor info, ColumnRowRange c, CalculatorProvider cal);

    /**
     * 返回指定单元格的值
     *
     * @param column 列
     * @param row    行
     * @return Object
     */
    Object getCellElementValue(int column, int row);

    /**
     * 将单元格元素的属性名进行转换
     */
    void convertCellElementDictionary(Map dic);


    /**
     * This calculates a result book from the given parameter values.
     */
    ResultWorkBookProvider getResultBook(Map<String, Object> parameterMap);

    Iterator cellIterator();

    DynamicUnitList getRowHeightList_DEC();

    DynamicUnitList getColumnWidthList_DEC();

    Set<String> getCellTableDataSet();

    /**
     * This renames the table data referenced by cells from oldName to newName. The boolean reports
     * the implementation's outcome.
     */
    boolean renameTableData(String oldName, String newName);

    /**
     * 导出
     *
     * @param outputStream 输出流
     */
    void export(OutputStream outputStream, FormElementCaseResultProvider formElementCaseResultProvider,
                PageSetCreator pageSetCreator,
                HttpServletRequest httpRequest, TemplateSessionIDInfo sessionIDInfor, DeclareRecordType finishRecord);

    /**
     * This takes its content from an already generated page set.
     */
    void asFormElementCase(PageSetProvider pageSetProvider);

    /**
     * 根据图片生成新的Element
     *
     * @param originWidget 原控件
     * @param image        图片
     * @return 新的Element
     */
    FormElementCaseProvider generateElementFromImage(Widget originWidget, int i, int width, BufferedImage image);


}
