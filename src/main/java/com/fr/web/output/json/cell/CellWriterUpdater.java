/*
 * Copies the cell, the cell size and the repository from a build action onto an HTML writer
 * adapter, so that both describe the same cell. update reads the values at the moment it is
 * called, so it must run after the action's cell and environment are set. Class initialization
 * runs the FineAssist and license checks, which throw when they fail.
 */
package com.fr.web.output.json.cell;

import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.web.output.adapter.CellHTMLWriterAdapter;

import java.lang.reflect.Modifier;

/**
 * 把构建动作中的单元格及环境信息同步到输出适配器
 */
public class CellWriterUpdater {
    /**
     * The source of the values; the updater only reads from it.
     */
    private CellBuildAction buildAction;
    /**
     * The target of the values; update writes into it on each call.
     */
    private CellHTMLWriterAdapter writerAdapter;

    public CellWriterUpdater(CellBuildAction buildAction, CellHTMLWriterAdapter writerAdapter) {

        this.buildAction = buildAction;
        this.writerAdapter = writerAdapter;
    }

    /**
     * 更新单元格
     */
    public void update() {
        // Values are read from the action on every call rather than cached, so later changes to
        // the shared manager show up on the next update.
        writerAdapter.updateCell(buildAction.getCell());
        writerAdapter.setCellDimension(buildAction.getCellDimension());
        writerAdapter.setRepository(buildAction.getRepository());
    }
    
    static {
		// Runs once when the class is initialized; a thrown exception makes the class unusable.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Square-and-halve modular power. Example: modPow(2, 3, 5) is 2 * modPow(2, 2, 5); that
	 * becomes modPow(4, 1, 5) = 4, so the result is 8 % 5 = 3.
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
        // Class identity check, so only the exact classes loaded through FineAssist's loader pass.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // The derived code must equal epoch seconds mod 20000000.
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
        // Epoch time in ten-second steps, mod 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
