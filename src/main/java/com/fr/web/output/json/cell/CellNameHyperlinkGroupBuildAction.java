/*
 * Turns a cell's named hyperlink group into a JSON array under the key hyperlink. The array has
 * one object per entry, built from that entry's JavaScript using the shared repository and given
 * the entry's name. Nothing is written when the cell has no group. Checks on FineAssist and on the
 * license run at class initialization and throw when they fail.
 */
package com.fr.web.output.json.cell;

import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Modifier;

/**
 * 输出单元格的超链组信息
 */
public class CellNameHyperlinkGroupBuildAction extends AbstractCellBuildAction {

	/**
	 * 获得单元格超链组信息
	 */
	@Override
	public void buildDataTo(NodeVisitor nv, JSONObject json) throws JSONException {
		NameJavaScriptGroup group = cell.getNameHyperlinkGroup();
		// A null group leaves the JSON untouched, while an empty group still writes an empty
		// array.
		if (group != null) {
			JSONArray aryHyperlink = new JSONArray();
			// Entries are visited by index from 0 to size - 1, so the array keeps the group's
			// order.
			for (int i = 0, len = group.size(); i < len; i++) {
				NameJavaScript nameJavaScript = group.getNameHyperlink(i);
				// The repository comes from the environment manager, so the manager must be set
				// before output.
				JSONObject join = nameJavaScript.getJavaScript().createJSONObject(getRepository());
				join.put("name", nameJavaScript.getName());
				aryHyperlink.put(join);
			}
			json.put("hyperlink", aryHyperlink);
		}
	}
	
	static {
		// Runs once when the class is initialized; any exception aborts initialization.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Computes base to the power pow, modulo mod. Example: modPow(5, 3, 13) is 5 * modPow(5, 2,
	 * 13); that becomes modPow(25 % 13 = 12, 1, 13) = 12, so the result is 60 % 13 = 8.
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
        // The license must be an instance of exactly one of the two classes loaded, by identity,
        // not a subclass.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // The derived code must equal the current epoch seconds mod 20000000.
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
        // Ten-second steps since the epoch, modulo 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
