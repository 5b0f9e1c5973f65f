/*
 * Renders the chartlet page for a request: it resolves the session, fetches its
 * ChartSessionIDInfor, fills a variable map from the session's chart book and writes the
 * chart.html template with no-cache headers. An invalid session or missing session info ends the
 * request without writing anything.
 */
package com.fr.chart.web.core;

import com.fr.base.FRContext;
import com.fr.base.ServerConfig;
import com.fr.base.chart.GisMapManager;
import com.fr.data.TableDataSource;
import com.fr.form.ui.ChartBook;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.web.Weblet;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartletDealWith {
    /**
     * Used negated as the Expires value: -10 ms before the epoch, a date that is always in the
     * past.
     */
    private final static long TEN = 10L;

    private ChartletDealWith() {

    }

    /**
     * @param request  请求
     * @param response 响应
     * @param weblet   派发模块
     * @throws Exception
     */
    public static void dealWithChartlet(HttpServletRequest request,
                                        HttpServletResponse response, Weblet weblet) throws Exception {
        String sessionID = SessionPoolManager.generateSessionID(request, response, weblet);
        // A null ID, or one the pool does not know, returns with nothing written to the response.
        if (sessionID == null||!SessionPoolManager.hasSessionID(sessionID)){// session 无效
            return;
        }
        dealWithChartHtml(request, response, sessionID);
    }

    /**
     * @param request  请求
     * @param response 响应
     * @param sessionID   session
     * @throws Exception
     */
    private static void dealWithChartHtml(HttpServletRequest request,
                                          HttpServletResponse response, String sessionID) throws Exception {
        // sessionid信息
        ChartSessionIDInfor sessionIDInfor = (ChartSessionIDInfor)
                SessionPoolManager.getSessionIDInfor(sessionID, ChartSessionIDInfor.class);
        if (sessionIDInfor == null) {
            return;
        }
        // RepositoryDeal是依赖于request的东西，需要新建
        RepositoryDeal repositoryDeal = new RepositoryDeal(request, sessionIDInfor, 96);
        // Headers are set before the template is written, because a servlet response can no longer
        // change its headers once the body is committed.
        noCache(response);
        WebUtils.writeOutTemplate("/com/fr/chart/web/core/chart.html", response, initMap4Chart(sessionIDInfor, repositoryDeal, sessionID));
    }

    /**
     * chart.html 所需的变量.
     * @param sessionIDInfor session信息
     * @param repositoryDeal repository
     * @param sessionID      sessionID
     * @return map.
     */
    private static Map<String, Object> initMap4Chart(ChartSessionIDInfor sessionIDInfor,
                                                     Repository repositoryDeal,
                                                     String sessionID) {
        // This may trigger the lazy template load; if the book is still null, the config call
        // below throws, is caught, and the map keeps only charset and title.
        ChartBook chartBook = sessionIDInfor.getChartBook2Show();
        Calculator c = mixCalculate2Chart(chartBook);
        Map<String, Object> map = new HashMap<String, Object>();
        // One try covers all the puts: an exception stops the remaining ones, entries already put
        // stay, and the error is logged rather than rethrown, so the page still renders.
        try {
            map.put("charset", ServerConfig.getInstance().getServerCharset());
            map.put("chartlet_title", sessionIDInfor.getWebTitle());
            map.put("config", chartBook.createContentJSONConfig(repositoryDeal, c));
            map.put("Baidu", GisMapManager.getInstance().getBaiduSource());
            map.put("Google", GisMapManager.getInstance().getGoogleSource());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return map;
    }

    /**
     * calculate.
     * @param chartBook chartBook.
     * @return  calculate.
     */
    public static Calculator mixCalculate2Chart(ChartBook chartBook) {
        // Builds a new calculator on each call and stores the chart book as its attribute under
        // TableDataSource.KEY.
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.KEY, chartBook);
        return calculator;
    }
    private static void noCache(HttpServletResponse response) {
        response.setHeader("Pragma", "No-cache");
        response.setHeader("Cache-Control", "no-cache, no-store");
        //将Expires设为一个明显已过期的日期
        response.setDateHeader("Expires", -TEN);
    }
}
