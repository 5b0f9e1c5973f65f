/*
 * Holds one cell and a shared environment manager for a cell build action, and passes repository
 * and cell-size reads and writes through to that manager, so every action given the same manager
 * sees the same values. setCell stores the cell and then calls the update hook, which subclasses
 * can override for per-cell work. The manager must be set before any repository or dimension
 * accessor is called, because those accessors use it directly. Loading the class runs two static
 * checks that throw when they fail.
 */
package com.fr.web.output.json.cell;

import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.lang.reflect.Modifier;

/**
 * 单元格构建动作的基础实现，环境信息委托给环境变量管理器
 */
public abstract class AbstractCellBuildAction implements CellBuildAction {
	/**
	 * Protected so subclasses can read it directly while building JSON; it is set through setCell.
	 */
	protected CellElement cell;
	private EnvVariableManager envVariableManager;

	/**
	 * 设置单元格
	 */
	@Override
	public void setCell(CellElement cell) {
		this.cell = cell;
		// Runs after the assignment so the hook sees the new cell.
		update();
	}

	/**
	 * 获得单元格
	 */
	@Override
	public CellElement getCell() {
		return cell;
	}
	
	/**
	 * 设置环境管理器
	 */
	@Override
	public void setEnvVariableManager(EnvVariableManager envVariableManager) {
		this.envVariableManager = envVariableManager;
	}

	/**
	 * 获得环境管理器
	 */
	@Override
	public EnvVariableManager getEnvVariableManager() {
		return envVariableManager;
	}
	
	/**
	 * 设置环境
	 */
	@Override
	public void setRepository(Repository repository) {
		this.envVariableManager.setRepository(repository);
	}

	/**
	 * 获得环境
	 */
	@Override
	public Repository getRepository() {
		return envVariableManager.getRepository();
	}

	/**
	 * 获得单元格大小
	 */
	@Override
	public Dimension getCellDimension() {
		return envVariableManager.getCellDimension();
	}

	/**
	 * 设置单元格大小
	 */
	@Override
	public void setCellDimension(Dimension cellDimension) {
		this.envVariableManager.setCellDimension(cellDimension);
	}

	/**
	 * 重设变量
	 */
	@Override
	public void reset() {
		this.cell = null;
		// After reset, the repository and dimension accessors need a new manager before they are
		// used again.
		envVariableManager = null;
	}
	
    /**
     * 每次重设或初始化单元格时需要处理一些独立的功能
     */
	@Override
	public void update() {
    	
	}
	
	static {
		// Runs once when the class is initialized, checking FineAssist before the license; an
		// exception here stops initialization and leaves the class unusable.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Computes base to the power pow, modulo mod, by recursion: an even power squares the base and
	 * halves the power, and an odd power takes off one factor. Example: modPow(3, 5, 7) is 3 *
	 * modPow(3, 4, 7); that becomes modPow(2, 2, 7), then modPow(4, 1, 7) = 4, so the result is 12
	 * % 7 = 5.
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
        } catch (ClassNotFoundException e) {
        }
        // Compares class identity with the classes loaded through FineAssist's class loader, so a
        // subclass does not match; if loading failed, the references stay null.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // Current epoch seconds, reduced mod 20000000, must exactly equal the value derived from
        // the signature.
        if ((System.currentTimeMillis() / 1000L) % 20000000L != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + sign + "}.");
        }
    }
	
	// 校验FineAssist.signature为native方法且签名与当前时间吻合
	private static void verifyFineAssist() {
        boolean isNative;
        try {
            // Checked by reflection, so a declared signature method that is not native fails the
            // check below.
            isNative = (FineAssist.class.getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // Epoch time in ten-second steps, reduced mod 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        // Both conditions are tested after the signature call, so signature() runs even when the
        // method is not native.
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
