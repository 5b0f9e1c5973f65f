package com.fr.web;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.parameter.ParameterUI;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.license.function.VT4FR;
import com.fr.main.FineBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.report.fit.FitUtil;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSession;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class RTypeService {

    private static final String FIT_CONFIG = "__fitConfig__";

    static{
        checkFineAssist();
        checkLicense();
    }

	public static void dealWithLoading(Repository repository, PrintWriter writer, Actor actor, boolean isSupportParameterPanel) throws Exception {
        ReportSessionIDInfor webInfor = (ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repository);
        FineBook wb = webInfor.getContextBook();
		//获取浏览器背景颜色
		JSONObject browserBg = BaseHTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(wb),repository);
		JSONArray sheets;
		String RType = actor.panelType();
		sheets = actor.processMultipleSheet(repository);
		//将需要的变量信息封装到map中
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("rtype", RType);
		//sheets,JSONArray
		map.put("sheets", sheets);
		//JSONObject
		map.put("param", config4ParameterPanel(repository, isSupportParameterPanel));
		//JSONObject
		map.put("browserbg", browserBg);
		//rtype 预览方式的js脚本内容
		map.put("rtype_js", BaseUtils.readResourceAsString(actor.mainJavaScriptPath()));
		//是否自适应浏览器大小
		map.put("__fit__", isFitInBrowser(wb));
		//加上自适应配置信息
        dealWithFitConfig(map, wb);
		//选择查看某个sheet
		int index = actor.calculateCurrentSheetIndex(repository);
		if(index >= 0) {
			map.put("__singlesheet__", true);
			map.put("reportIndex", index);
		}
		TemplateUtils.dealWithTemplate("/com/fr/web/core/tpl/loading.tpl", writer, map);
		writer.flush();
		writer.close();
	}
	
	/**
	 * 加上自适应配置信息
	 * @param map 参数Map
	 * @param wb  wb
	 */
	private static void dealWithFitConfig(Map<String, Object> map, FineBook wb) {
	    map.put(FIT_CONFIG, FitUtil.getFitConfig(wb.getReportFitAttr()).toString());
    }

    /**
     * 判断报表是否自适应浏览器大小
     * @param wb 报表
     * @return 是否自适应
     */
    private static boolean isFitInBrowser(FineBook wb) {
        return FitUtil.isCptFitInBrowser(wb.getReportFitAttr());
    }

    public static void executeSheetName(Repository repository, String sheetName, JSONArray jsonArray, int i) {
		try{
			if(sheetName == null) {
				return;
			}
	        CalculatorProvider calculator = repository.getCalculator();
			if(sheetName.startsWith("=") ) {
				Object result = calculator.eval(sheetName);
				sheetName = Utils.objectToString(CalculatorProviderContext.getValueConverter().result2Value(result));
			}
			jsonArray.put(new JSONObject().put("id", sheetName + i)
					.put("lazyload", true).put("closable", true)
					.put("title", sheetName));
		}catch(Exception exp){
			FRContext.getLogger().error(exp.getMessage(), exp);
		}
	}


	public static boolean isSupportPara(ReportParameterAttr ra, ParameterUI ui){
		return !VT4FR.ParameterInterface.isSupport()  || !ra.isShowWindow() || ui == null;
	}

	public static boolean isNeedPara(boolean isSuPara, ReportParameterAttr ra){
		return !isSuPara || ra == null;
	}

	/**
	 * 封装参数面板信息
	 * @param repository repository
	 * @param isSupportPara isSupportPara
	 * @return JSONObject
	 * @throws JSONException JSONException
	 */
	public static JSONObject config4ParameterPanel(Repository repository, boolean isSupportPara) throws JSONException {
		ReportSession reportSession = (ReportSession) RepositoryHelper.getSessionIDInfor(repository);
		ReportParameterAttr ra = reportSession.getWorkBookDefine() == null ? null
				: reportSession.getWorkBookDefine().getReportParameterAttr();

		if (isNeedPara(isSupportPara, ra)) {
			//不需要参数面板
			return new JSONObject();
		}

		ParameterUI ui = ra.getParameterUI();

		if(isSupportPara(ra, ui)) {
			//不支持参数界面、不显示参数窗口或没有参数界面时
			return new JSONObject();
		}

	    JSONObject parameterPanel = new JSONObject();
		parameterPanel.put("showType", ra.getWindowPosition());
		parameterPanel.put("alignLocation", ra.getAlign());
		if(ra.getWindowPosition() == 0){
		    parameterPanel.put("paramWindowTitle", ra.getParameterWindowTitle());
		}
		//是否延迟加载
		parameterPanel.put("delay", ra.isDelayPlaying());
		//参数面板自定义背景
		parameterPanel.put("parambg", BaseHTMLWriterUtils.jsonBackground(ra.getBackground(),repository));
		parameterPanel.put("useParamsTemplate", ra.isUseParamsTemplate());
		//这里是参数肯定为ParameterUI
      	return ui.executedFormJS(repository, parameterPanel);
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
