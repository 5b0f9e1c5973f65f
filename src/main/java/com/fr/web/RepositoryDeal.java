/*
 * Adapts one HTTP request and its template session into the Repository that rendering code queries
 * for the servlet address, browser, device, locale-aware calculator, resolution and font scale.
 * The constructor fixes the servlet URL, browser and calculator once. checkoutObject then turns
 * images, widgets, JSON locations and viewlet paths into URLs or inline base64 data, letting a
 * plugin-supplied ServletURLTransformer rewrite the base address first. The static block runs two
 * checks when the class loads, and a throw from either stops the class from initializing.
 */
package com.fr.web;

import com.fr.base.Base64;
import com.fr.base.ImageWrapper;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.plugin.injectable.PluginModule;
import com.fr.regist.FRCoreContext;
import com.fr.script.Calculator;
import com.fr.stable.CheckOut;
import com.fr.stable.CodeUtils;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.BrowserProvider;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import org.apache.http.NameValuePair;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RepositoryDeal implements Repository {
    /**
     * Default of 96 is always overwritten by the constructors; the two-argument one passes the
     * same 96.
     */
    private int resolution = 96;
    /**
     * Starts at 1.0 and changes only through setFontScale.
     */
    private double fontScale = 1.0;
    private HttpServletRequest req;
    protected TemplateSessionIDInfo sessionIDInfor;
    private String servletURL;
    private Browser browser;
    /**
     * Built once per instance and carries the locale and session used by i18n.
     */
    private Calculator i18nCalculator;

    static {
        // Runs once at class load before any constructor; if either check throws, initialization
        // fails and the class cannot be used in this JVM.
        verifyFineAssist();
        verifyLicense();
    }

    public RepositoryDeal(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfor) {
        this(req, sessionIDInfor, 96);
    }

    public RepositoryDeal(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfor, int resolution) {
        this.req = req;
        this.sessionIDInfor = sessionIDInfor;
        // A saved "servletURL" variable takes precedence; the URL is built from the request and
        // configured servlet name only when that variable is absent.
        this.servletURL = (String) Calculator.getSavedVariables().get("servletURL");
        if (this.servletURL == null) {
            this.servletURL = NetworkHelper.createServletURL(req, ServerConfig.getInstance().getReportServletName());
        }

        // A null request still gets a default Browser, so getBrowser never returns null.
        this.browser = req == null ? new Browser() : Browser.resolve(req);
        this.resolution = resolution;
        // Must run last because it reads req and sessionIDInfor assigned above.
        initCalculator();
    }

    private void initCalculator() {
        if (i18nCalculator == null) {
            i18nCalculator = Calculator.createCalculator();
            // The session's fr_locale parameter wins when not blank; otherwise the request's
            // locale is used, and with no session the request locale is always used.
            String locale = sessionIDInfor == null ? StringUtils.EMPTY : (String) sessionIDInfor.getParameterValue("fr_locale");
            Locale generalLocale = StringUtils.isNotBlank(locale) ? GeneralUtils.createLocale(locale) : WebUtils.getLocale(req);
            i18nCalculator.set("__locale__", generalLocale);
            // Storing the session here is what lets RepositoryHelper.getSessionIDInfor recover it
            // from any Repository's calculator.
            i18nCalculator.setAttribute(SessionProvider.KEY, sessionIDInfor);
        }
    }

    @Override
    public BrowserProvider getBrowser() {
        return this.browser;
    }

    @Override
    public Device getDevice() {
        return WebUtils.getDevice(req);
    }

    @Override
    public double getFontScale() {
        return this.fontScale;
    }

    @Override
    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public String checkoutObject(Object target, String op) {
        // Starts as the stored servlet URL; each branch may replace it with a transformer-supplied
        // prefix before appending its own query.
        String url = servletURL;
        ExtraClassManagerProvider pluginService = PluginModule.getAgent(PluginModule.ExtraCore);
        ServletURLTransformer servletURLTransformer = null;
        if (pluginService != null) {
            servletURLTransformer   = pluginService.getSingle("ServletURLTransformer");
        }

        // A null target asked for as "image" yields the placeholder s.gif resource URL.
        if (target == null && ComparatorUtils.equals("image", op)) {
            if (servletURLTransformer != null) {
                url = servletURLTransformer.prefixForImage(servletURL, op);
            }
            return url + "?op=resource" + "&resource=/com/fr/web/images/s.gif";
        } else if (target instanceof JSONObject) {
            if (servletURLTransformer != null) {
                url = servletURLTransformer.prefixForWrite(servletURL, target, op);
            }
            JSONObject jo = (JSONObject) target;
            // For op "write" the result is url?op=widget&ftype=write&location=<encoded
            // JSON>&sessionID=<id>; a null op drops the ftype part.
            return url + "?op=widget" + (op == null ? "" : "&ftype=" + op) + "&location="
                    + CodeUtils.encodeURIComponent(jo.toString()) + "&sessionID=" + sessionIDInfor.getSessionID();
        }
            // Any other target is dispatched by the CheckOut kind that op maps to.
            CheckOut checkOut = CheckOut.getByValue(op);
            if (servletURLTransformer != null) {
                url = servletURLTransformer.prefixForResource(servletURL, checkOut);
            }

        switch (checkOut) {
            case CHECKOUTFORMLET: {
                // Formlets and reportlets are both encoded the same way by encodeViewlet.
                return encodeViewlet(url, String.valueOf(target));
            }
            case CHECKOUTREPORTLET: {
                return encodeViewlet(url, String.valueOf(target));
            }
            case CHECKOUTWIDGET: {
                // The widget name is the target's string form, appended without encoding.
                return url + "?op=widget" + "&widgetname=" + target + "&sessionID=" + sessionIDInfor.getSessionID();
            }
            case CHECKOUTIMAGE: {
                return checkOutImage(target, url);
            }
        }
        // CheckOut kinds with no case above produce an empty string.
        return "";

    }

    // viewlet 的各参数名和值经两次编码后附加到地址上
    protected String encodeViewlet(String url, String viewlet) {
        // A null url or viewlet yields an empty string.
        if (url != null && viewlet != null) {
            // Prefixing "viewlet=" makes the viewlet text the value of a parameter named viewlet
            // before it is split into name/value pairs.
            List<NameValuePair> list = URLUtils.parse("viewlet=" + viewlet);
            List<String> nameList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();
            for (NameValuePair pair : list) {
                String name = pair.getName();
                // Each name and value is encoded twice, and a null name or value becomes an empty
                // string.
                String namesEncode = name == null ? "" : CommonCodeUtils.encodeURIComponent(CommonCodeUtils.encodeURIComponent(name));
                String value = pair.getValue();
                String valueEncode = value == null ? "" : CommonCodeUtils.encodeURIComponent(CommonCodeUtils.encodeURIComponent(value));
                nameList.add(namesEncode);
                valueList.add(valueEncode);
            }
            return HttpToolbox.appendQuery(url, nameList.toArray(new String[nameList.size()]), valueList.toArray(new String[valueList.size()]));
        }
        return "";
    }

    private String checkOutImage(Object target, String url) {
        Image img = null;
        boolean isImageWrapper = false;
        if (target instanceof Image) {
            img = (Image) target;
        }
        // Checked after Image so a wrapper's own image is used and its cache-aware encoder is
        // chosen below.
        if (target instanceof ImageWrapper) {
            img = ((ImageWrapper) target).getImage();
            isImageWrapper = true;
        }
        // Targets that are neither type, or wrappers holding no image, give an empty string.
        if (img == null) {
            return StringUtils.EMPTY;
        }
        if (getDevice().isMobile()) {
            // Mobile devices get bare base64 text with no data: prefix, whatever the image size.
            return isImageWrapper ? Base64.encodeAndCache((ImageWrapper) target, "png") : Base64.encode(img, "png");
        } else if (img.getWidth(null) * img.getHeight(null) < AttachmentConfig.getInstance().getMinSize() &&
                browser.supportIMAGEBase64Decode()) {
            // Reached on desktop when the pixel area is below the configured minimum and the
            // browser can decode base64, for example a 10×10 image with area 100 when the minimum
            // is larger. The image is then inlined as a data URI.
            return "data:image/png;base64," + (isImageWrapper ? Base64.encodeAndCache((ImageWrapper) target, "png") : Base64.encode(img, "png"));
        } else {

            // Larger images, or browsers without base64 support, get an attachment URL keyed by
            // the id the session assigns when the image is added.
            return url + "?op=fr_attach&cmd=ah_image&id=" + sessionIDInfor.addImage(img);
        }
    }

    @Override
    public String getServletURL() {
        return this.servletURL;
    }

    @Override
    public HttpServletRequest getHttpServletRequest() {
        return req;
    }

    @Override
    public String getHTTPRequestParameter(String paraName) {
        return WebUtils.getHTTPRequestParameter(req, paraName);
    }

    @Override
    public String i18n(String str) {
        // Null passes through without rendering.
        if (str == null) {
            return null;
        }
        // Rendered with the calculator holding the session locale, so the text follows fr_locale.
        return TemplateUtils.renderTpl(i18nCalculator, str);
    }

    @Override
    public CalculatorProvider getCalculator() {
        return i18nCalculator;
    }

    /**
     * 返回分辨率
     */
    @Override
    public int getResolution() {
        return this.resolution;
    }

    @Override
    public Map<String, Object> getReportParameterMap() {
        // Needs a non-null session, although the constructors accept null.
        return sessionIDInfor.getParameterMap();
    }

    @Override
    public String getSessionID() {
        return sessionIDInfor.getSessionID();
    }

    /**
     * Square-and-multiply. For example modPow(3, 5, 7) becomes 3 * modPow(3, 4, 7), then modPow(2,
     * 2, 7), then modPow(4, 1, 7) = 4, and 3 * 4 % 7 = 5, which matches 243 mod 7.
     */
    private static long modPow(long a, long x, long p) {
        //a^x%p
        long a1 = a % p;
        if (x == 0) {
            return 1;
        }
        if (x == 1) {
            return a1;
        }
        if (x % 2 == 0) {
            // An even exponent squares the base and halves the exponent.
            long half = modPow(a1 * a1 % p, x / 2, p);
            return half % p;
        }
        if (x % 2 == 1) {
            // An odd exponent peels off one factor, which makes the rest even.
            return a1 * modPow(a1, x - 1, p) % p;
        }
        // Only negative exponents end here, yielding 0.
        return 0;
    }

    private static void verifyLicense() {
        com.fr.regist.License license = FRCoreContext.getLicense();
        Class fl = null, tl = null;
        try {
            // Both classes load through FineAssist's class loader; one that is not found stays
            // null and cannot match.
            fl = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            tl = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException exception) {
        }
        // Requires an exact class match, so subclasses are rejected.
        boolean success = license.getClass() == fl || license.getClass() == tl;
        if (!success) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long signature = license.signature();
        // The license signature, raised to a fixed exponent modulo a fixed modulus, must equal the
        // current Unix second modulo 20000000.
        long code = modPow(signature, 4922443, 27578387);
        if (System.currentTimeMillis() / 1000 % 20000000 != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + signature + "}.");
        }
    }

    private static void verifyFineAssist() {
        boolean success = false;
        try {
            Method assistSignature = FineAssist.class.getDeclaredMethod("signature");
            // The signature method must be declared native, not merely present.
            int $s = assistSignature.getModifiers() & Modifier.NATIVE;
            success = $s != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // The current time in 10-second units, taken modulo 10000.
        long timeCode = System.currentTimeMillis() / 10000 % 10000;
        long signature = FineAssist.signature();
        long code = modPow(signature, 17690435, 26693207);

        // Fails if the method is not native or the transformed signature differs from the time
        // code.
        if (!success || timeCode != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + signature + "}.");
        }
    }

}
