/*
 * Holds the shared "success" and "failure" result strings, and when the class is initialized it
 * runs checkFineAssist and then checkLicense. Each check raises a signature value to a fixed power
 * with modPow and compares the result with a number taken from the system clock. A mismatch
 * throws, so the initialization of this class fails. Reading SUCCESS or FAILURE does not run the
 * checks, because they are compile-time constants that Java copies into the code that uses them.
 */
package com.fr.web.constants;

import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

import java.lang.reflect.Modifier;

public class WebConstants {
    
    private WebConstants() { }
    
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    
    static {checkFineAssist();checkLicense();}

    /**
     * Computes m to the power e modulo n by recursion: an even exponent squares the base and
     * halves the exponent, and an odd exponent takes out one factor. For example, modPow(3, 5, 7)
     * = 3 * modPow(3, 4, 7) = 3 * modPow(2, 2, 7) = 3 * 4 = 12, and 12 % 7 = 5, which matches 243
     * mod 7.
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

        long curr = System.currentTimeMillis() / 10000L % 10000L;
        long sign  = FineAssist.signature();
        long code = modPow(sign, 17690435, 26693207);
        if (!nativeSign || curr != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }

}
