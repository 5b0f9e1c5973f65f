/*
 * Builds one JSON object per cell by running a list of build actions over it. Actions are
 * registered through addCellPutAction, which attaches the outlet's environment manager, so all of
 * them share one repository and cell size. For each cell, resetCell creates a fresh JSON object
 * and hands the cell to every action; out then runs the actions in the order they were registered,
 * each adding its keys to that object. A JSONException from any action stops the loop and is
 * rethrown as an OutputException. Class initialization runs the FineAssist and license checks,
 * throwing when they fail.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.web.output.CellOutlet;
import com.fr.web.output.exception.OutputException;

import java.awt.Dimension;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * cell的json输出工具类
 */
public class JSONCellOutlet implements CellOutlet<JSONObject> {
	private CellElement cell;
	/**
	 * Created by resetCell and filled by out, so resetCell must run before out.
	 */
	private JSONObject json;
	/**
	 * Insertion order is the order in which out runs the actions.
	 */
	private List<CellBuildAction> actionList = new ArrayList<CellBuildAction>();
	/**
	 * Default shared manager; setEnvVariableManager replaces it and also pushes the replacement to
	 * every registered action.
	 */
	private EnvVariableManager envVariableManager = new EnvVariableManagerImpl();

	public JSONCellOutlet() {
	}

	@Override
	public JSONObject out(NodeVisitor nv) throws OutputException {
		try {
			for (CellBuildAction buildAction : actionList) {
				// Every action writes into the same object, and out returns that object itself.
				buildAction.buildDataTo(nv, json);
			}
			return this.json;
		} catch (JSONException e) {
			throw new OutputException(e.getMessage(), e);
		}
	}
	
	/**
	 * 添加单元格操作
	 * 
	 * @param buildAction
	 *            单个操作
	 */
	public void addCellPutAction(CellBuildAction buildAction) {
		// Null actions are ignored, so they never reach the list.
		if (buildAction == null) {
			return;
		}
		buildAction.setEnvVariableManager(envVariableManager);
		this.actionList.add(buildAction);
	}
	

	/**
	 * 添加批量的cell操作列表
	 * 
	 * @param buildActionList
	 *            单元格操作集合
	 */
	public void addCellPutAction(Collection<? extends CellBuildAction> buildActionList) {
		// Each action goes through the single-action add, so nulls are skipped and the shared
		// manager is attached.
		for (CellBuildAction buildAction : buildActionList) {
			addCellPutAction(buildAction);
		}
	}

	/**
	 * 重设单元格
	 * 
	 * @param cell
	 *            重设的对象
	 */
	public void resetCell(CellElement cell) {
		// The fresh object is made before the actions receive the new cell, so the next out starts
		// from an empty object.
		resetOutJson();
		updatePutActionCell(cell);
		this.cell = cell;
	}

	/**
	 * 设置环境变量管理器
	 */
	public void setEnvVariableManager(EnvVariableManager envVariableManager) {
		this.envVariableManager = envVariableManager;
		// Actions added earlier are rebound to the new manager, and later additions receive it
		// through addCellPutAction.
		for (CellBuildAction buildAction : actionList) {
			buildAction.setEnvVariableManager(envVariableManager);
		}
	}
	
	private void updateEnvVariable() {
	}

	/**
	 * 设置当前环境
	 * 
	 * @param repository
	 *            需要存储的环境
	 */
	public void setRepository(Repository repository) {
		// With the shared manager attached by addCellPutAction, each pass stores the same value;
		// with no actions registered, the repository is stored nowhere.
		for (CellBuildAction buildAction : actionList) {
			buildAction.setRepository(repository);
		}
	}
	
	private void updatePutActionCell(CellElement cell) {
		for (CellBuildAction buildAction : actionList) {
			buildAction.setCell(cell);
		}
	}

	private void resetOutJson() {
		json = new JSONObject();
	}

	/**
	 * 设置当前cell的大小
	 */
	public void setCellDimension(Dimension cellDimension) {
		// Goes straight to the manager, so unlike setRepository it takes effect even with no
		// actions registered.
		this.envVariableManager.setCellDimension(cellDimension);
	}
	
	static {
		// Runs once when the class is initialized; a failure aborts initialization.
		verifyFineAssist();
        verifyLicense();
	}
	
	/**
	 * Recursive modular power. Example: modPow(6, 3, 7) is 6 * modPow(6, 2, 7); that becomes
	 * modPow(36 % 7 = 1, 1, 7) = 1, so the result is 6.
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
        // Compares by identity with the classes loaded through FineAssist's loader.
        if (license.getClass() != fineLic
                && license.getClass() != trailLic) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        long sign = license.signature();
        long code = modPow(sign, 4922443L, 27578387L);
        // Epoch seconds mod 20000000 must equal the derived code.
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
        // Epoch time in ten-second steps, reduced mod 10000.
        long time = (System.currentTimeMillis() / 10000L) % 10000;
        long sign = FineAssist.signature();
        long code = modPow(sign, 17690435L, 26693207L);
        if (!isNative || time != code) {
            throw new RuntimeException("Error to load fine assist, error message:{code=" + code + ",sign=" + sign + "}.");
        }
    }
}
