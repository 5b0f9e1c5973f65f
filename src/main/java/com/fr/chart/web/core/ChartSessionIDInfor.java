/*
 * Per-session state for showing one chart: it keeps the ChartBook, the template path in the
 * inherited bookPath, the request parameters and the authentication. When no book was supplied,
 * getChartBook2Show loads it through ChartIO from bookPath on first use and keeps it for later
 * calls.
 */
package com.fr.chart.web.core;

import com.fr.base.FRContext;
import com.fr.base.io.IOFile;
import com.fr.data.TableDataSource;
import com.fr.form.ui.ChartBook;
import com.fr.form.ui.Widget;
import com.fr.privilege.Authentication;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.script.CalculatorProvider;
import com.fr.web.core.WidgetSessionIDInfor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Session 信息
 */
public class ChartSessionIDInfor extends WidgetSessionIDInfor {
    /**
     * Null until it is given to the constructor or loaded by getChartBook2Show; getIOFileAttrMark
     * reads it without triggering a load.
     */
    private ChartBook chart2Show;
    private Authentication currentAuthentication;

    public ChartSessionIDInfor(String sessionID, ChartBook chart2Show, String chartPath, Map pardm, Authentication currentAuthentication) {
        super();
        this.chart2Show = chart2Show;
        this.bookPath = chartPath;

        // The parameter map goes to the inherited store through putParameterMap4ExecuteAll rather
        // than to a field here.
        this.putParameterMap4ExecuteAll(pardm);

        this.currentAuthentication = currentAuthentication;
    }

    @Override
    public Widget inspectWidget(HttpServletRequest renderRequest,
                               HttpServletResponse renderResponse) throws Exception {
        //暂时不用
        return null;
    }

    @Override
    public IOFile getForm() {
        return null;
    }

    @Override
    public TableDataSource getTableDataSource() {
        return null;
    }

    /**
     * 解释请求
     *
     * @param variable 请求参数
     * @param sp       脚本提供者
     * @return 返回结果
     */
    public Object resolveVariable(Object variable,
                                  CalculatorProvider sp) {
        return null;
    }

    public IOFileAttrMark getIOFileAttrMark(String name) {
        if (chart2Show != null) {
            return chart2Show.getAttrMark(name);
        }
        return null;
    }

    /**
     * 延迟读取要展示的图表
     */
    public ChartBook getChartBook2Show() {
        // Locking on this lets concurrent requests of one session load the file at most once; a
        // failed load is logged, null is returned, and the next call tries again.
        synchronized (this) {
            if (this.chart2Show == null) {
                try {
                    this.chart2Show = ChartIO.readChart(bookPath);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
            return this.chart2Show;
        }
    }

    /**
     * Both this and getChartPath go through getInformationFromParas, which returns an empty string
     * for every name.
     */
    public String getWebTitle() {
        return getInformationFromParas("WEBTITLE");
    }

    public String getChartPath() {
        return getInformationFromParas("CHARTLET");
    }

    private String getInformationFromParas(String informationName) {
        //在本地，session情况走到这里以后，直接将这个部分写为空值。
        return "";
    }
}
