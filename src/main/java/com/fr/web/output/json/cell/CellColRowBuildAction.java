/*
 * Writes a cell's position and span into the output JSON under the keys row, col, rowSpan and
 * colSpan, reading the cell that the base class's setCell stored. Class initialization first
 * checks FineAssist's native signature and then the license class and signature, and it throws
 * when either check fails.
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
 * 获取单元格的坐标信息
 */
public class CellColRowBuildAction extends AbstractCellBuildAction {

	/**
	 * 创建单元格的坐标信息
	 * 
	 * @param nv 节点遍历器
	 * @param json json对象
	 */
	@Override
	public void buildDataTo(NodeVisitor nv, JSONObject json)
			throws JSONException {
		// setCell must have been given a non-null cell first; all four keys are written for every
		// cell, including one that spans a single row and column.
		json.put("row", cell.getRow());
		json.put("col", cell.getColumn());

		json.put("rowSpan", cell.getRowSpan());
		json.put("colSpan", cell.getColumnSpan());
	}
	
	static {
		// Runs once at class initialization; a failure shows up as an initialization error, and
		// the class cannot be used after that.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Square-and-halve recursion for base to the power pow, modulo mod. Example: modPow(2, 10,
	 * 1000) becomes modPow(4, 5, 1000), which is 4 * modPow(4, 4, 1000); that becomes modPow(16,
	 * 2, 1000), then modPow(256, 1, 1000) = 256, so the result is 1024 % 1000 = 24.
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
        // Identity comparison against classes from FineAssist's loader; a class that failed to
        // load leaves null, which no license class matches.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // Epoch seconds mod 20000000 must match the derived code exactly.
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
        // Epoch time counted in ten-second steps, kept mod 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
