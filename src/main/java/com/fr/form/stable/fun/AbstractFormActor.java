/*
 * Base for form actors that turn a form session into web output, either as a JSON payload written
 * straight to the response (writeJSON, after a license check) or as a map of template variables
 * (initMap4Form) for the HTML template picked by getFormPath. Both paths first wrap the session's
 * form in a new Calculator through mixCalculate2Form and then ask the form for its configuration
 * JSON. Text from plugin-registered script and style placeholders is joined into the template map,
 * and noCache sets headers that keep clients from caching the page.
 */
package com.fr.form.stable.fun;

import com.fr.base.ConfigManager;
import com.fr.base.chart.GisMapManager;
import com.fr.base.entity.AMDConstants;
import com.fr.data.TableDataSource;
import com.fr.form.main.ExtraFormClassManager;
import com.fr.form.main.Form;
import com.fr.form.stable.FormActor;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.JavaScriptPlaceHolder;
import com.fr.stable.fun.StylePlaceHolder;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.web.Repository;
import com.fr.web.ResourceHelper;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

/**
 * 表单Actor.
 */
public abstract class AbstractFormActor extends AbstractProvider implements FormActor {

    /**
     * Negated in noCache to give the Expires date.
     */
    private static final long TEN = 10L;

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        // Uses the concrete subclass's fully qualified name, so each subclass reports its own
        // mark.
        return getClass().getName();
    }

    /**
     * 对应form_amd.html
     *
     * @return 表单路径
     */
    protected String getFormPath() {
        // Chooses the AMD variant of the template when AMD loading is supported, and the plain one
        // otherwise.
        return AMDConstants.isSupportAMD() ? "/com/fr/web/core/form_amd.html" : "/com/fr/web/core/form.html";
    }

    /**
     * 获取json数据
     *
     * @param formSessionIDInfor
     * @param repo
     * @return json
     * @throws Exception
     */
    protected JSONObject getJSON(FormSessionIDInfor formSessionIDInfor, Repository repo) throws Exception {
        Form elementCase = formSessionIDInfor.getForm2Show();
        // Widget data must be initialised before createPara4Mobile builds the payload from it.
        elementCase.initWidgetData(repo, mixCalculate2Form(elementCase));
        JSONObject json = elementCase.createPara4Mobile(repo, formSessionIDInfor);
        // Put after the form has built its JSON, so this value replaces any schShowType the form
        // added.
        json.put("schShowType", 3);
        return json;
    }

    /**
     * 把json数据直接写入response中，不经过模板
     *
     * @param res
     * @param formSessionIDInfor
     * @param repo
     * @throws Exception
     */
    protected void writeJSON(HttpServletResponse res, FormSessionIDInfor formSessionIDInfor, Repository repo) throws Exception {
        // The license check runs before the writer is created, so an unlicensed call throws
        // without writing anything to the response.
        if(!VT4FR.MobileShow.isSupport()) {
            throw new RegistEditionException(VT4FR.MobileShow);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(getJSON(formSessionIDInfor, repo));
        pw.flush();
		pw.close();
    }

    /**
     * 为模板对应的变量设值
     *
     * @param formSessionIDInfor
     * @param repo
     * @return 模板的map
     */
    protected Map<String, Object> initMap4Form(FormSessionIDInfor formSessionIDInfor, Repository repo, boolean needDoctype) {
        Form elementCase = formSessionIDInfor.getForm2Show();
        // One calculator is shared by the parameter config, the content config and the CSS/JS link
        // lookups below.
        Calculator parentCalculator = mixCalculate2Form(elementCase);
        Map<String, Object> para = new HashMap<String, Object>();
        // Any exception in this block is logged and swallowed, and the map is returned holding
        // only the keys set before the failure.
        try {
            para.put("charset", ConfigManager.getProviderInstance().getServerCharset());
            para.put("formlet_title", formSessionIDInfor.getWebTitle());
            JSONObject paraJSON = elementCase.createParaJSONConfig(repo, parentCalculator);
            // The parameter config reaches the template only when its paraDisplay flag is true;
            // otherwise the template gets an empty JSON object.
            para.put("paraConfig", paraJSON.optBoolean("paraDisplay", false) ? paraJSON : JSONObject.EMPTY);
            para.put("config", elementCase.createContentJSONConfig(repo, parentCalculator, false));
            para.put("Baidu", GisMapManager.getInstance().getBaiduSource());
            para.put("Google", GisMapManager.getInstance().getGoogleSource());

            // css、js资源地址
            para.put("csslink", WebUtils.getCSSLinks(parentCalculator));
            para.put("jslink", WebUtils.getJSLinks(parentCalculator,null,true));


			para.put("__v__", URLEncoder.encode(GeneralUtils.readBuildNO(), "UTF-8"));
            para.put("jsVersion", ResourceHelper.getJsVersion());
            para.put("cssVersion", ResourceHelper.getCssVersion());
            // The DOCTYPE key is absent from the map unless needDoctype is true.
            if (needDoctype) {
                para.put("DOCTYPE", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
            }
            // 插件提供的js代码
            String scriptPlaceHolder = createScriptPlaceHolderString();
            // The key is added only when at least one placeholder produced non-empty text, so a
            // template can test whether it is present.
            if (StringUtils.isNotEmpty(scriptPlaceHolder)) {
                para.put("FormScript", scriptPlaceHolder);
            }
            // 插件提供的style代码
            String formStyle = createStylePlaceHolderString();
            if(StringUtils.isNotEmpty(formStyle)) {
                para.put("FormStyle", formStyle);
            }

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return para;

    }

	/**
	 * 创建FormScript. 拼接所有JavaScriptPlaceHolder的内容
	 * @return 网页js代码
	 */
	public String createScriptPlaceHolderString() {
		StringBuilder sb = new StringBuilder();
		// Walks every JavaScriptPlaceHolder registered with ExtraFormClassManager in the set's
		// iteration order and joins their content with no separator. With none registered, the
		// result is the empty string.
		Set<JavaScriptPlaceHolder> widgetSet = (Set<JavaScriptPlaceHolder>) (Set) ExtraFormClassManager.getInstance().getArray("JavaScriptPlaceHolder");
		for(JavaScriptPlaceHolder provider : widgetSet) {
			sb.append(provider.placeHolderContent());
		}
		return sb.toString();
	}

	/**
	 * 创建FormStyle. 拼接所有StylePlaceHolder的内容
	 * @return 网页style代码
	 */
	public String createStylePlaceHolderString() {
		StringBuilder sb = new StringBuilder();
		// Works the same way as createScriptPlaceHolderString, but over the registered
		// StylePlaceHolder entries.
		Set<StylePlaceHolder> widgetSet = (Set<StylePlaceHolder>) (Set) ExtraFormClassManager.getInstance().getArray("StylePlaceHolder");
		for(StylePlaceHolder provider : widgetSet) {
			sb.append(provider.placeHolderContent());
		}
		return sb.toString();
	}

    /**
     * 不要缓存
     *
     * @param res 服务器返回
     */
    protected void noCache(HttpServletResponse res) {
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache, no-store");
        res.setDateHeader("Expires", -(TEN));
    }

    /**
     * 为表单设置calculator
     *
     * @return 当前表单对应的计算者
     */
    protected Calculator mixCalculate2Form(Form ec) {
        // Returns a new calculator on each call, so callers that need one shared context must keep
        // and reuse the result.
        Calculator cal4Ec = Calculator.createCalculator();
        cal4Ec.setAttribute(TableDataSource.KEY, ec);
        return cal4Ec;
    }
}
