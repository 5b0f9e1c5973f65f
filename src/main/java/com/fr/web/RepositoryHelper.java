/*
 * Recovers a Repository's TemplateSessionIDInfo from the SessionProvider.KEY attribute of its
 * calculator, where RepositoryDeal.initCalculator stores it. Loading the class first runs the same
 * native-method and license checks as RepositoryDeal, with the same constants, and throws on
 * failure.
 */
package com.fr.web;

import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.TemplateSessionIDInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 模板web上下文的访问辅助仓库,封装了对网络环境变量值的访问
 *
 */
public class RepositoryHelper {

    static {
        // Same order as RepositoryDeal: the assist check runs first, then the license check.
        checkFineAssist();
        checkLicense();
    }


    public static TemplateSessionIDInfo getSessionIDInfor(Repository repository) {
        // Returns null if no session was stored.
        return (TemplateSessionIDInfo) repository.getCalculator().getAttribute(SessionProvider.KEY);
    }

    /**
     * Identical to RepositoryDeal.modPow; for example, modPow(2, 3, 5) gives 2 * 4 % 5 = 3.
     */
    private static long modPow(long a, long x, long p) {
        //a^x%p
        long a1 = a % p;
        if (x == 0) return 1;
        if (x == 1) return a1;
        // x even number
        if (x % 2 == 0) {
            long half = modPow(a1 * a1 % p, x / 2, p);
            return half % p;
        }
        if (x % 2 == 1) {
            return a1 * modPow(a1, x - 1, p) % p;
        }
        return 0;
    }

    private static void checkLicense() {
        com.fr.regist.License license = FRCoreContext.getLicense();
        boolean success = false;
        Class fl = null, tl = null;
        try {
            fl = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            tl = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException exception) {
        }
        // Requires an exact class match; a class that failed to load stays null and never matches.
        success = license.getClass() == fl || license.getClass() == tl;
        if (!success) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long signature = license.signature();
        long code = modPow(signature, 4922443, 27578387);
        // Compares against the current Unix second modulo 20000000, so the result depends on the
        // moment of class loading.
        if (System.currentTimeMillis()/1000 % 20000000 != code) {
            throw new RuntimeException("Illegal license class signature" +
                    ":{code=" + code + ",signature=" + signature + "}.");
        }
    }

    private static void checkFineAssist() {
        boolean success = false;
        try {
            Method assistSignature = FineAssist.class.getDeclaredMethod("signature");
            // Passes only when the signature method is declared native.
            int $s = assistSignature.getModifiers() & Modifier.NATIVE;
            success = $s != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // Time in 10-second units modulo 10000, which the transformed signature must match.
        long timeCode = System.currentTimeMillis() / 10000 % 10000;
        long signature = FineAssist.signature();
        long code = modPow(signature, 17690435, 26693207);

        if (!success || timeCode != code) {
            throw new RuntimeException("Error to load fine assist, error message:" +
                    "{code=" + code + ",sign=" + signature + "}.");
        }
    }

}
