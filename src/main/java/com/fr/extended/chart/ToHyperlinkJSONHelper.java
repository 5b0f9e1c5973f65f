/*
 * Turns a chart's hyperlink group into JSON that the front end uses to run the links with values
 * taken from the clicked point. calculateLinkJSON lists each HyperLinkPara's tag key and property
 * path, then walks every hyperlink's parameters. A formula is rewritten in place in one of three
 * ways: it becomes a tag key when it is exactly a token, a braced rewritten formula when it
 * contains tokens, or its evaluated string value otherwise. The public methods then add a single
 * linkString function or an array of per-link scripts. The formulas are mutated through setResult,
 * so the same group is changed for later users.
 */
package com.fr.extended.chart;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.data.TableDataSource;
import com.fr.form.FormProvider;
import com.fr.general.ComparatorUtils;
import com.fr.js.HyperlinkUtils;
import com.fr.js.JavaScript;
import com.fr.js.JavaScriptImpl;
import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.AssistUtils;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.TemplateSessionIDInfo;

import java.util.Arrays;

public class ToHyperlinkJSONHelper {

    /**
     * Single-character classes tested just before and just after a token occurrence. END_REGEX
     * also accepts "(" so that a token followed by a parenthesis, read as a function call, is not
     * treated as a chart parameter.
     */
    private static final String START_REGEX = "[a-zA-Z0-9]";
    private static final String END_REGEX = "[a-zA-Z0-9(]";

    public static void addJSON(Repository repository, JSONObject jo, NameJavaScriptGroup nameJavaScriptGroup, HyperLinkPara[] paras) throws JSONException {
        // The default key under which the link JSON is stored in jo.
        addJSON(repository, "hyperLink", jo, nameJavaScriptGroup, paras);
    }

    public static void addJSON(Repository repository, String keyName, JSONObject jo, NameJavaScriptGroup nameJavaScriptGroup, HyperLinkPara[] paras) throws JSONException {
        //数据行, {hyperLink: "function(e){ window.FR&&FR.doHyperlink(e,xxxx,true)}"}
        JSONObject hyperLinkJO = addLinkJSON(repository, nameJavaScriptGroup, paras);
        jo.put(keyName, hyperLinkJO);
    }


    public static JSONObject addLinkJSON(Repository repository, NameJavaScriptGroup nameJavaScriptGroup, HyperLinkPara[] paras) throws JSONException {
        // When the group is null or empty, the returned object is empty, because calculateLinkJSON
        // adds nothing in that case.
        JSONObject hyperLinkJO = calculateLinkJSON(repository, nameJavaScriptGroup, paras);
        if (nameJavaScriptGroup != null && nameJavaScriptGroup.size() > 0) {
            hyperLinkJO.put("linkString",
                    "function(e){ window.FR && FR.doHyperlink(e, " + HyperlinkUtils.createJSLink(nameJavaScriptGroup, repository) + ", true)"
                            + ";}"
            );
        }

        return hyperLinkJO;
    }

    public static JSONObject addAutoLinkJSON(Repository repository, NameJavaScriptGroup nameJavaScriptGroup, HyperLinkPara[] paras) throws JSONException{
        // Same parameter processing as addLinkJSON, but it adds a linkArray of separate scripts
        // instead of relying on one wrapping function.
        JSONObject hyperLinkJO = calculateLinkJSON(repository, nameJavaScriptGroup, paras);
        if(nameJavaScriptGroup != null && nameJavaScriptGroup.size() > 0){
            //此处不再一个整体用js方法包裹，而是对每个js都拿出来单独放入数组中进行处理
            JSONArray ja = (JSONArray)JSONFactory.createJSON(JSON.ARRAY);
            int size = nameJavaScriptGroup.size();
            String js;
            for (int i = 0; i < size; i++) {
                NameJavaScript nameJavaScript = nameJavaScriptGroup.getNameHyperlink(i);
                // Null entries and entries without a script are skipped, so a position in
                // linkArray can differ from the same link's position in the group.
                if(nameJavaScript != null && nameJavaScript.getJavaScript() != null){
                    js = nameJavaScript.getJavaScript().createJS(repository);
                    // A null script becomes the empty string. Newlines are removed so that each
                    // script is a single line in the array.
                    ja.put(js == null ? "" : js.replaceAll("\n", ""));
                }
            }
            hyperLinkJO.put("linkArray", ja);
        }

        return hyperLinkJO;
    }


    private static JSONObject calculateLinkJSON(Repository repository, NameJavaScriptGroup nameJavaScriptGroup, HyperLinkPara[] paras) throws JSONException {
        // Null paras behave like an empty array: parasMap stays empty, but every formula is still
        // evaluated as a normal formula.
        HyperLinkPara _paras[] = paras == null ? new HyperLinkPara[0] : paras;
        JSONObject hyperLinkJO = (JSONObject)JSONFactory.createJSON(JSON.OBJECT);
        if(nameJavaScriptGroup != null && nameJavaScriptGroup.size() > 0){
            //组装paras
            JSONArray ja = (JSONArray)JSONFactory.createJSON(JSON.ARRAY);
            for (HyperLinkPara para : _paras) {
                // Each entry looks like {key: tagKey, props: [...]}. For ORIGINAL_CATEGORY, props
                // is ["options","originalCategory"].
                ja.put(((JSONObject)JSONFactory.createJSON(JSON.OBJECT)).put("key", para.getTagKey())
                        .put("props", JSONFactory.createJSON(Arrays.asList(para.getProps()))));
            }
            hyperLinkJO.put("parasMap", ja);


            JSONArray formulaJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            JSONObject javaScriptImpJO = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);

            //遍历所有Group里的javaScript，找到公式，将内置参与公式计算的参数都可能计算为固定值，以便转成JSON后再转成前端可用的
            int size = nameJavaScriptGroup.size();
            for (int i = 0; i < size; i++) {
                NameJavaScript nameJavaScript = nameJavaScriptGroup.getNameHyperlink(i);
                // Each group entry must be non-null here, because getJavaScript is called on it
                // without a check.
                JavaScript javaScript = nameJavaScript.getJavaScript();
                if (javaScript != null && javaScript.getParameters() != null) {
                    // The exact class is compared, so only JavaScriptImpl itself gets escaped
                    // formula texts in javaScriptImp, not its subclasses.
                    dealParameter4Hyperlink(javaScript.getParameters(), repository, _paras,
                            formulaJA, javaScriptImpJO, AssistUtils.equals(javaScript.getClass(), JavaScriptImpl.class));
                }
            }

            hyperLinkJO.put("formulaArray", formulaJA);
            hyperLinkJO.put("javaScriptImp", javaScriptImpJO);
            // Built only after the loop above has set a result on every formula parameter.
            hyperLinkJO.put("linkString",
                    "function(e){ window.FR && FR.doHyperlink(e, " + HyperlinkUtils.createJSLink(nameJavaScriptGroup, repository) + ", true)"
                            + ";}"
            );
        }

        return hyperLinkJO;
    }


    private static void dealParameter4Hyperlink(ParameterProvider[] ps, Repository repository, HyperLinkPara[] paras,
                                                JSONArray formulaJA, JSONObject javaScriptImpJO, boolean isJavaScriptImp) {
        Object obj;
        for (int i = 0; i < ps.length; i++) {
            obj = ps[i].getValue();
            // Values that are not formulas are left as they are. A FormulaProvider value is cast
            // to Formula, so it must be one.
            if (obj instanceof FormulaProvider) {
                Formula formula = (Formula) obj;
                String formulaText = formula.getPureContent();

                //如果表达式文本为空或者只有图表属性，不需要处理
                if (StringUtils.isBlank(formulaText) || onlyChartPara(paras, formula, formulaText)) {
                    continue;
                }

                //如果在公式里边有图表属性，就要把它替换成{}这种对应后台处理的格式,并且把替换了图表属性的公式放到公式数组里边
                //JavaScriptImpl 时还要把转义后的公式记录下来
                if (!chartParaInFormula(paras, formula, formulaText, formulaJA, javaScriptImpJO, isJavaScriptImp)) {
                    //计算formula的值，转成string放到formula对象里面，JSON的时候再转
                    dealNormalFormula(formula, formulaText, repository);
                }
            }
        }
    }

    private static boolean chartParaInFormula(HyperLinkPara[] paras, Formula formula, String formulaText, JSONArray formulaJA,
                                              JSONObject javaScriptImpJO, boolean isJavaScriptImp){
        String newFormulaText = formulaText;
        boolean flag = false;
        int chartParaIndex;
        for(HyperLinkPara para : paras){
            String formulaC = para.getFormulaContent();
            String preNewformulaText;
            //下次从替换后的标签之后继续查找
            for (int pointIndex = -1; (chartParaIndex = chartParaIndex(newFormulaText, formulaC, pointIndex)) != -1; pointIndex = preNewformulaText.length()) {
                // The token at chartParaIndex is swapped for the entry's embedded tag key. The
                // next search starts at the end of the inserted text, so text inside the
                // replacement, such as {CATEGORYARRAY} in the split expression, is never matched
                // again. Without that, the same spot would keep matching. Example: for VALUE*2,
                // the search restarts just after the replacement text.
                preNewformulaText = newFormulaText.substring(0, chartParaIndex) + para.getTagKeyWhenChartParaInFormula();
                newFormulaText = preNewformulaText + newFormulaText.substring(chartParaIndex + formulaC.length());
                flag = true;
            }
        }

        if(flag){
            // The braces mark the result as a rewritten formula. formulaJA gets the unbraced text
            // once per formula, so equal texts from different links are repeated there, while
            // javaScriptImp keys collapse them.
            formula.setResult("{" + newFormulaText + "}");
            formulaJA.put(newFormulaText);
            if(isJavaScriptImp){
                //对公式文本做三层 javascript 转义
                javaScriptImpJO.put(newFormulaText, CommonCodeUtils.javascriptEncode(
                        CommonCodeUtils.javascriptEncode(CommonCodeUtils.javascriptEncode(newFormulaText))));
            }
        }

        return flag;
    }

    private static int chartParaIndex(String str, String chartPara, int pointIndex){
        if(pointIndex < 0){
            pointIndex = 0;
        }

        // The search runs on the suffix from pointIndex, and the found position is then shifted
        // back to an index into the whole string.
        String _str = str.substring(pointIndex);
        int index = _str.indexOf(chartPara);
        if(index == -1){
            return index;
        }

        index += pointIndex;

        //前后紧邻字母数字(或后接左括号)时不算图表参数
        if(index > 0 && String.valueOf(str.charAt(index - 1)).matches(START_REGEX)){
            return chartParaIndex(str, chartPara, index + 1);
        }

        // A token at the very end of the text is accepted. In SERIES(1), the "(" rejects SERIES;
        // in SERIES+1, the "+" keeps it.
        if(index + chartPara.length() < str.length() && String.valueOf(str.charAt(index + chartPara.length())).matches(END_REGEX)){
            return chartParaIndex(str, chartPara, index + 1);
        }

        return index;
    }


    private static boolean onlyChartPara(HyperLinkPara[] paras, Formula formula, String formulaText){
        for(HyperLinkPara para : paras){
            // Whole-text equality, first entry wins. The result is getTagKey, not the embedded
            // variant used by chartParaInFormula.
            if(ComparatorUtils.equals(para.getFormulaContent(), formulaText)){
                formula.setResult(para.getTagKey());
                return true;
            }
        }

        return false;
    }


    private static void dealNormalFormula(Formula formula, String formulaText, Repository repository){
        // Evaluation uses the execution parameters and the table data source of the session found
        // through the repository.
        TemplateSessionIDInfo templateSessionIDInfor = RepositoryHelper.getSessionIDInfor(repository);
        Calculator calculator = Calculator.createCalculator();
        //给计算器添加执行时的参数信息
        calculator.pushNameSpace(ParameterMapNameSpace.create(templateSessionIDInfor.getParameterMap4Execute()));
        //数据源
        calculator.setAttribute(TableDataSource.KEY, templateSessionIDInfor.getTableDataSource());
        try{
            Object value = formula.evalValue(calculator);
            String result;
            // A null or Primitive.NULL value gets a second chance with form widget defaults. Its
            // string form is passed in as the fallback for non-form templates.
            if(value == null || value == Primitive.NULL){
                result = evalFromDefaultValue(Utils.objectToString(value), templateSessionIDInfor, calculator, formulaText);
            }else{
                result = Utils.objectToString(value);
            }

            formula.setResult(result);
        }catch (Exception e){
            // Any evaluation failure is rethrown unchecked, which aborts building the whole link
            // JSON.
            throw new RuntimeException("error happens at calculating hyperlink formula", e);
        }
    }


    //表单模板时用控件默认值重新计算
    private static String evalFromDefaultValue(String expandResult, TemplateSessionIDInfo sessionInfo, Calculator cal, String expand) throws UtilEvalError {
        TableDataSource originDs = sessionInfo.getTableDataSource();
        // Only form templates retry. The default-value namespace is pushed on top of the execution
        // parameters, and the formula text, without its result, is evaluated again. Other data
        // sources return expandResult unchanged.
        if (originDs instanceof FormProvider) {
            cal.pushNameSpace(ParameterMapNameSpace.create(((FormProvider)originDs).getWidgetDefaultValueMap()));
            expandResult = Utils.objectToString(cal.evalValue(expand));
        }

        return expandResult;
    }

}
