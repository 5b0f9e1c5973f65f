/*
 * Serves one report or form view request. preview records the view path, wraps the response in
 * gzip when allowed, adds a P3P header and hands the request to ReportDispatcher. Any failure
 * becomes an error page through ErrorHandlerHelper. getLastModified lets Spring answer conditional
 * requests for resource downloads. A static block runs checkFineAssist and then checkLicense when
 * the class is initialized, and subclasses trigger it before their own checks because Java always
 * initializes a superclass first.
 */
package com.fr.web.controller;

import com.fr.config.ServerPreferenceConfig;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.license.exception.RegistEditionException;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.VersionTransition;
import com.fr.restriction.MemoryAlarmException;
import org.springframework.web.servlet.mvc.LastModified;
import com.fr.web.Browser;
import com.fr.web.MemoryTipException;
import com.fr.web.cache.ResourceModify;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.utils.ThreadLocalUtils;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.lang.reflect.Modifier;

public class BaseRequestService implements LastModified {
    static {checkFineAssist();checkLicense();}
    
    public void preview(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
       
        HttpServletResponse response = res;
        GZIPResponseWrapper gzipResponse = null;

        try {
            VersionTransition.saveCalculatorContext(req, path);
            gzipResponse = initGzipResponseWrapper(req, response, req.getHeader("accept-encoding"));
            // From here on, errors are also written through the gzip wrapper, and finishResponse
            // completes that output in the finally block. If saveCalculatorContext throws before
            // this point, the raw response is used and no wrapper exists.
            response = gzipResponse != null ? gzipResponse : response;

            response.addHeader("P3P", "CP=CAO PSA OUR");
            ReportDispatcher.dealWithRequest(req, response);
        } catch (RegistEditionException e) {
            handleUnRegisterException(req, response, e);
        } catch (MemoryAlarmException me) {
            FineLoggerFactory.getLogger().error(me.getMessage(), me);
            ErrorHandlerHelper
                    .getErrorHandler().error(req, response, new MemoryTipException(Integer.parseInt(me.errorCode()), me.getMessage(), me));
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            ErrorHandlerHelper.getErrorHandler().error(req, response, e);
        } finally {
            if (gzipResponse != null) {
                gzipResponse.finishResponse();
            }
            // Runs on every path, success or error, after any gzip output has been finished.
            ThreadLocalUtils.clear();
        }
    }

    @Override
    public long getLastModified(HttpServletRequest req) {

        if (WebUtils.getHTTPRequestParameter(req, "resource") != null) {
            return ResourceModify.getInstance().getLastModifyTime();
        }
        // -1 tells Spring that the last-modified time is unknown, so ordinary page requests are
        // always served in full. Only requests that carry a resource parameter get the cache time.
        return -1L;
    }

    private void handleUnRegisterException(HttpServletRequest req, HttpServletResponse res, RegistEditionException exception) throws Exception {
        JSONObject jo = exception.handleAjax();

        // The JSON body is written only when the exception's Ajax form has an "exception" key. The
        // error handler is called afterwards in either case.
        if (jo.has("exception")) {
            WebUtils.printAsJSON(res, jo);
        }

        FineLoggerFactory.getLogger().error(exception.getMessage(), exception);

        ErrorHandlerHelper.getErrorHandler().error(req, res, exception);
    }

    private GZIPResponseWrapper initGzipResponseWrapper(HttpServletRequest request, HttpServletResponse response, String acceptable) {
        if (needGzip(request, acceptable) && Browser.resolve(request).supportGzip()) {
            return new GZIPResponseWrapper(response);
        }

        return null;
    }

    /**
     * All four conditions must hold: gzip enabled in the server settings, no gzip=false parameter,
     * an Accept-Encoding header present, and that header containing "gzip". For example, "gzip,
     * deflate" with no parameter passes, while ?gzip=false turns compression off for that request
     * only.
     */
    private boolean needGzip(HttpServletRequest request, String acceptable) {
        return ServerPreferenceConfig.getInstance().isSupportGzip()
                && !"false".equals(WebUtils.getHTTPRequestParameter(request, "gzip")) && acceptable != null && acceptable.contains("gzip");
    }

   
    /**
     * Same recursive power modulo n as in the other classes. An exponent of 0 returns 1, and a
     * negative exponent ends in the final return of 0.
     */
    private static long modPow(long m, long e, long n) {
        long b = m % n;

        long i = e;

        if (i == 0) {
            return 1;
        }

        if (i == 1) {
            return b;
        }

        if (i % 2 == 0) {
              return modPow((b * b) % n, i / 2, n) % n;
        } else if(i % 2 == 1) {
            return b * modPow(b, i - 1, n) % n;
        }

        return 0;
    }


    /**
     * Accepts only a license whose class is exactly one of the two classes loaded through
     * FineAssist's class loader. It then requires modPow of the signature to equal the current
     * Unix second modulo 20000000.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();

        Class fineLicenseClass = null;
        Class trailLicenseClass = null;
        try {
            fineLicenseClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            trailLicenseClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException e) {
        }

        if (license.getClass() != fineLicenseClass && license.getClass() != trailLicenseClass) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }

        // 验证许可是不是合法的
        long code, sign = license.signature();
        code = modPow(sign, 4922443, 27578387);
        long current = System.currentTimeMillis() / 1000L % 20000000L;
        if (current != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + sign + "}.");
        }
    }

   
    private static void checkFineAssist() {
        boolean nativeSign;
        try {
            java.lang.reflect.Method signMethod = FineAssist.class.getDeclaredMethod("signature", (java.lang.Class<?>[])null);
            nativeSign = (signMethod.getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        // Counts ten-second units of the clock modulo 10000, so the value lies in 0 to 9999.
        long curr = System.currentTimeMillis() / 10000L % 10000L;
        long sign  = FineAssist.signature();
        long code = modPow(sign, 17690435, 26693207);
        if (!nativeSign || curr != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
