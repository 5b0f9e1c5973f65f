package com.fr.web;

import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

import java.lang.reflect.Modifier;

public class ReportServlet extends BaseServlet {
    static{
        checkFineAssist();
        checkLicense();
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
