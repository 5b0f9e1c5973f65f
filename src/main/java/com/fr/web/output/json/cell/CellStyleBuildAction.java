/*
 * Adds the cell's style to the output JSON under the key style, rendered with the shared
 * repository and the current cell size. The key is left out when the rendered style is empty.
 * Class initialization runs the FineAssist and license checks, which throw when they fail.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Modifier;

/**
 * cell样式信息获取
 */
public class CellStyleBuildAction extends AbstractCellBuildAction {

	/**
	 * 获得样式信息并创建json
	 */
	@Override
	public void buildDataTo(NodeVisitor nv, JSONObject json)
			throws JSONException {
		// Both the repository and the cell size come from the environment manager, so they should
		// be set on it before out is called.
		JSONObject sty = cell.getStyle().toJSONObject(
				getRepository(), getCellDimension());
		// An empty style object is dropped, so the key style appears only when it has content.
		if (sty.length()!=0) {
			json.put("style", sty);
		}
	}
	
	static {
		// Runs once at class initialization; FineAssist is checked first, and if it fails the
		// license check never runs.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Recursive modular power. Example: modPow(4, 2, 5) becomes modPow(16 % 5 = 1, 1, 5) = 1, so
	 * the result is 1.
	 */
	private static long modPow(long base, long pow, long mod) {
        base = base % mod;
        if (pow == 0) {
            return 1;
        }
        if (pow == 1) {
            return base;
        }
        if (pow % 2 == 0) {
            return modPow(base * base % mod, pow / 2, mod) % mod;
        }
        if (pow % 2 == 1) {
            return base * modPow(base, pow - 1, mod) % mod;
        }
        return 0;
    }
	
	// 校验许可证类型及其签名与当前时间是否吻合
	private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        Class<?> fineLic = null;
        Class<?> trailLic = null;
        try {
            fineLic = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            trailLic = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException ignore) {
        }
        // Matched by class identity against the classes loaded from FineAssist's loader.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // Epoch seconds mod 20000000 are compared with the code derived from the signature.
        if ((System.currentTimeMillis() / 1000L) % 20000000L != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + sign + "}.");
        }
    }
	
	// 校验FineAssist.signature为native方法且签名与当前时间吻合
	private static void verifyFineAssist() {
        boolean isNative;
        try {
            isNative = (FineAssist.class.getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // Time counted in ten-second steps, reduced mod 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }

}
