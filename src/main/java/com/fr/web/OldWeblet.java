package com.fr.web;

import com.fr.base.ServerConfig;
import com.fr.general.ComparatorUtils;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.CodeUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.Weblet;

import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OldWeblet implements Weblet {

    static{
        checkFineAssist();
        checkLicense();
    }

    private String webletPath;

    private String dispatcher;

    private String key;

    private OldWeblet(String webletPath, String dispatcher) {
        this(webletPath, dispatcher, "viewlet");
    }

    private OldWeblet(String webletPath, String dispatcher, String key) {
        this.webletPath = webletPath;
        this.dispatcher = dispatcher;
        this.key = key;
    }

    public static OldWeblet asOldFormlet(String webletPath) {
        return new OldWeblet(webletPath, "/view/form");
    }

    public static OldWeblet asOldReportlet(String webletPath) {
        return new OldWeblet(webletPath, "/view/report");
    }

    public static OldWeblet asOldReportlets(String webletPath) {
        return new OldWeblet(webletPath, "/view/report", "viewlets");
    }

    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws Exception {
        return null;
    }

    public boolean isSessionOccupy() {
        return false;
    }

    public void setTplPath(String tplPath) {
        this.webletPath = tplPath;
    }

    public void setParameterMap(Map<String, Object> parameterMap) {

    }

    @Override
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String servletName = "/" + ServerConfig.getInstance().getServletName();
        res.sendRedirect(generateNewTarget(req, servletName));
    }

    public String generateNewTarget(HttpServletRequest req, String servletName) {
        StringBuffer target;
        if (ComparatorUtils.equals(servletName, req.getServletPath())) {
            target = req.getRequestURL();
        } else {
            target = new StringBuffer(req.getRequestURL().toString().replace(req.getServletPath(), servletName + dispatcher));
        }

        target.append("?").append(key).append("=")
                .append(CodeUtils.encodeURIComponent(webletPath))
                .append("&").append(req.getQueryString());

        return target.toString();
    }

    private static long modPow(long a, long b, long c) {
        a %= c;
        if (b == 0) return 1;
        if (b == 1) return a;
        if (b % 2 == 0) return modPow((a * a) % c, b / 2, c) % c;
        if (b % 2 == 1) return (a * modPow(a, b - 1, c)) % c;
        return 0;
    }

    private static void checkLicense(){
        License license = FRCoreContext.getLicense();
        Class fineLicense = null;
        Class trailLicense = null;
        try {
            fineLicense = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            trailLicense = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        }catch (ClassNotFoundException e)
        {
        }
        if (license.getClass() == fineLicense || license.getClass() == trailLicense){
            long signature = license.signature();
            long target = modPow(signature, 4922443L, 27578387L);
            if (System.currentTimeMillis()/ 1000L % 20000000L != target){
                throw new RuntimeException("Illegal license class signature:{code=" + target + ",signature=" + signature + "}.");
            }
        }
        else {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
    }

    private static void checkFineAssist(){
        boolean hasSP = false;
        try {
            hasSP = (FineAssist.class.getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        long curr = System.currentTimeMillis()/ 10000L % 10000L;
        long actual = FineAssist.signature();
        long target = modPow(actual, 17690435L, 26693207L);

        if (!hasSP || curr != target){
            throw new RuntimeException("Error to load fine assist, error message:{code=" + target + ",sign=" + actual + "}.");
        }
    }
}
