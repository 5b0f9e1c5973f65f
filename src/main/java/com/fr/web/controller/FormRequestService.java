/*
 * Maps /view/form requests to a preview that passes the form view path to BaseRequestService,
 * which does the dispatching, gzip handling and error handling. Loading this class first
 * initializes BaseRequestService and runs its checks, then runs this class's own checkFineAssist
 * and checkLicense. A failing check throws from the static block and leaves the controller class
 * unusable.
 */
package com.fr.web.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.TemplateAuth;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.cache.ResourceCache;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.lang.reflect.Modifier;

@Controller(value = "formRequestService")
@RequestMapping("/view/form")
public class FormRequestService extends BaseRequestService {
    static {checkFineAssist();checkLicense();}

    /**
     * This two-argument method is the handler. It overloads the base preview rather than
     * overriding it, since the base method takes the path as a third argument.
     */
    @RequestMapping(produces = {"*/*"})
    @ResponseBody
    @TemplateAuth(product = TemplateProductType.FINE_REPORT)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResourceCache
    public void preview(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The path is a compile-time constant, so using it does not initialize
        // ViewRequestConstants or run that class's checks.
        super.preview(req, res, ViewRequestConstants.FORM_VIEW_PATH);
    }

    /**
     * Recursive power modulo n. For example, modPow(2, 4, 5) squares to modPow(4, 2, 5), then to
     * modPow(1, 1, 5) = 1, which matches 16 mod 5.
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

     * 验证许可是不是合法的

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

        // A class that failed to load leaves its variable null, so it can never match. The check
        // then accepts only the other class.
        if (license.getClass() != fineLicenseClass && license.getClass() != trailLicenseClass) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }

        long code, sign = license.signature();
        code = modPow(sign, 4922443, 27578387);
        long current = System.currentTimeMillis() / 1000L % 20000000L;
        if (current != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + sign + "}.");
        }
    }

    /**
     * 检查FineAssist生成的signature是否合法
     */
    private static void checkFineAssist() {
        boolean nativeSign;
        try {
            java.lang.reflect.Method signMethod = FineAssist.class.getDeclaredMethod("signature", (java.lang.Class<?>[])null);
            nativeSign = (signMethod.getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        // The check needs both a native signature method and a match with the current ten-second
        // slot of the clock.
        long curr = System.currentTimeMillis() / 10000L % 10000L;
        long sign  = FineAssist.signature();
        long code = modPow(sign, 17690435, 26693207);
        if (!nativeSign || curr != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }

  
}
