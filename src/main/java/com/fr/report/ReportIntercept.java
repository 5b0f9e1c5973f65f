/*
 * Flags requests that reach report or form templates directly, so the security interceptor can
 * refuse them. A request is flagged if its path info is exactly "/view/report" or "/view/form" and
 * it carries a non-empty viewlet or formlet parameter or matches one of the listed print and
 * export actions. Any GET whose path info starts with "/v10/entry" is also flagged, except a path
 * equal to "/v10/entry/roots". errorHandler answers a flagged request with a brief HTML error page
 * built around SecurityException.
 */
package com.fr.report;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.exception.ExceptionDetailInfo;
import com.fr.decision.webservice.exception.ExceptionHtmlType;
import com.fr.decision.webservice.exception.ExceptionResultHandler;
import com.fr.decision.webservice.interceptor.security.QueryStringIntercept;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.combination.Pair;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 类cpt报表访问拦截
 * <op,null>需要拦截
 */
public class ReportIntercept implements QueryStringIntercept {
    private final static String OP = "op";
    private final static String CMD = "cmd";
    private final static String PRINTF_OP = "fr_print";
    private final static String PRINTF_CMD = "print_paper_setting";
    private final static String PRINTF_NATIVE_CMD = "get_native_print_attr";
    private final static String PDF_PRINTF_OP = "fr_pdfprint";
    private final static String PDF_PRINTF_CMD = "native";
    private final static String APPLET_PRINTF_OP = "fr_applet";
    private final static String APPLET_PRINTF_CMD = "print";
    private final static String FLASH_PRINTF_OP = "flash_print";
    private final static String EXPORT_OP = "export";
    private final static String REPORT_PATH = "/view/report";
    private final static String FORM_PATH = "/view/form";
    private final static String EMBED_PATH_PREFIX = "/v10/entry";
    private final static String EMBED_PATH_EXCLUDE_PREFIX = "/v10/entry/roots";
    private final static String GET = "GET";
    private final static String[] PATH_MARKER = {"formlet", "viewlet"};
    /**
     * Matched by exact equality, so "/view/report/x" is not a target path.
     */
    private final static String[] PATH_INFO = {REPORT_PATH, FORM_PATH};

    // 报表中需要拦截的动作
    private final static ReportActionInfo[] INTERCEPT_OPS = {
            new ReportActionInfo(PRINTF_OP, new Pair<String, String>(CMD, PRINTF_CMD)),
            new ReportActionInfo(PRINTF_OP, new Pair<String, String>(CMD, PRINTF_NATIVE_CMD)),
            new ReportActionInfo(PDF_PRINTF_OP, new Pair<String, String>(CMD, PDF_PRINTF_CMD)),
            new ReportActionInfo(FLASH_PRINTF_OP, new Pair<String, String>(CMD, null)),
            new ReportActionInfo(APPLET_PRINTF_OP, new Pair<String, String>(CMD, APPLET_PRINTF_CMD)),
            new ReportActionInfo(EXPORT_OP, new Pair<String, String>(CMD, null))
    };

    /**
     * Either check alone is enough to flag the request.
     */
    @Override
    public boolean needIntercept(HttpServletRequest request) {
        return isDirectVisitTemplate(request) || isEmbedVisitTemplate(request);
    }

    @Override
    public void errorHandler(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Title, reason and solution texts come from locale keys; if writing the page fails,
            // only the exception message is logged, without the stack trace.
            ExceptionResultHandler.exceptionResult(request, response, new SecurityException(), new ExceptionDetailInfo(InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Error_Tip"), InterProviderFactory.getProvider().getLocText("Dec-Log_Access_Interception"), InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Solution"),
                    ExceptionHtmlType.BRIEF_HTML));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Example: "/view/report?viewlet=a.cpt" is flagged by the marker loop;
     * "/view/report?op=fr_print&cmd=print_paper_setting" is flagged by the action table;
     * "/view/report?op=fr_print&cmd=other" is not flagged.
     */
    private boolean isDirectVisitTemplate(HttpServletRequest request) {
        if (!targetPath(request)) {
            return false;
        }
        for (String marker : PATH_MARKER) {
            if (StringUtils.isNotEmpty(NetworkHelper.getHTTPRequestParameter(request, marker))) {
                return true;
            }
        }
        for (ReportActionInfo actionInfo : INTERCEPT_OPS) {
            if (actionInfo.isMatch(request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是访问模板的入口
     *
     * @param request request
     * @return 是否是服务入口
     */
    private boolean isEmbedVisitTemplate(HttpServletRequest request) {
        // The method is upper-cased with Locale.ROOT, so "get" also counts; a null path info gives
        // false. The exclusion is exact, so "/v10/entry/roots" passes but "/v10/entry/roots/a" and
        // "/v10/entry/x" are flagged.
        return ComparatorUtils.equals(GET, request.getMethod().toUpperCase(Locale.ROOT)) && request.getPathInfo() != null && request.getPathInfo().startsWith(EMBED_PATH_PREFIX) && !ComparatorUtils.equals(request.getPathInfo(), EMBED_PATH_EXCLUDE_PREFIX);
    }

    /**
     * 是否是报表或表单的访问路径
     */
    private boolean targetPath(HttpServletRequest request) {
        String path = request.getPathInfo();
        for (String pathInfo : PATH_INFO) {
            if (ComparatorUtils.equals(pathInfo, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One interceptable action: an op value plus a (parameter name, expected value) pair, and both
     * must match.
     */
    static class ReportActionInfo {

        // 报表中操作动作, 即op参数的值
        private String op;
        private Pair<String, String> condition;

        public String getOp() {
            return op;
        }

        public boolean isMatch(HttpServletRequest request) {
            // The op comparison comes first, so the condition parameter is looked up only for
            // requests whose op matches.
            return ComparatorUtils.equals(NetworkHelper.getHTTPRequestParameter(request, OP), op) && ComparatorUtils.equals(NetworkHelper.getHTTPRequestParameter(request, condition.getFirst()), condition.getSecond());
        }

        ReportActionInfo(String op, Pair<String, String> condition) {
            this.op = op;
            this.condition = condition;
        }
    }
}
