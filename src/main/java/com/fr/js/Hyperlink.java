/*
 * Base for hyperlink actions: adds a target frame, a new-window size and a link title to the
 * parameter handling of AbstractJavaScript. createJSONObject adds target, parameters and type to
 * the parent's version and script data, with createPara and getHyperlinkType as hooks for
 * subclasses. Report parameters are filtered and merged into a JSON object, with formula values
 * replaced by their results and dates turned into text. Target frame and size are stored in XML as
 * a TargetFrame element and a Features element.
 */
package com.fr.js;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.web.ParameterConstants;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.AssistUtils;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.FilterParameterManager;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 超链接的抽象父类。
 */
public abstract class Hyperlink extends AbstractJavaScript {

    private static final String BLANK_FRAME = "_blank";
    private static final int MAX_PARA_NAME_LENGTH = 20;
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    protected static final String CHART_SOURCE_NAME = "__CHARTSOURCENAME__";
    protected static final String CHART_SIZE = "__CHARTSIZE__";

    private String targetFrame = BLANK_FRAME;
    /**
     * For width and height, zero or a negative value means no size is given: the JSON form sends
     * 0, and the string and XML forms leave it out.
     */
    private int width = 0;
    private int height = 0;
    private String title;

    /**
     * 打开新窗口的宽高
     * @param repository repository
     * @return 包含width和height的json
     */
    public JSONObject features4NewWindow(Repository repository) {
        JSONObject jo = JSONObject.create();
        // Negative sizes are clamped to 0; for example, width -5 and height 300 give width 0 and
        // height 300.
        jo.put(WIDTH, Math.max(width, 0));
        jo.put(HEIGHT, Math.max(height, 0));

        return jo;
    }

    /**
     * 打开新窗口的宽高, 比如key和value拼成的字符串 width=100,height=100
     * @return 拼接后的字符串
     */
    @Deprecated
    public String features4NewWindow() {
        StringBuilder str = new StringBuilder();
        // Only positive sizes are written, and each pair keeps a trailing comma; for example,
        // width 100 and height 0 give "width=100,".
        if (width > 0) {
            str.append(WIDTH).append('=').append(width).append(',');
        }
        if (height > 0) {
            str.append(HEIGHT).append('=').append(height).append(',');
        }
        return str.toString();
    }

    /**
     * 从报表参数中获取参数放入json中
     * @param repository repository
     * @param jo 目标json
     * @throws JSONException json异常
     */
    public void putExtendParameters(Repository repository, JSONObject jo) throws JSONException {
        Map map = repository.getReportParameterMap();
        putExtendParameters(map, jo);
    }

    protected void putExtendParameters(Map map, JSONObject jo) throws JSONException {
        // Filter, built-in, streaming and chart parameters are removed from the given map object
        // itself, so the caller's map is changed too.
        removeUnusedPara(map);

        ParameterProvider[] paras = getParameters();
        Set<Map.Entry> enties = map.entrySet();

        for (Map.Entry entry : enties) {
            String paraName = (String)entry.getKey();
            Object paraValue = entry.getValue();

            // Keys are cast to String, and names longer than MAX_PARA_NAME_LENGTH (20) are
            // skipped.
            if (paraName.length() > MAX_PARA_NAME_LENGTH) {
                continue;
            }

            String defaultValue = "";

            // Matches this link's own parameters by name, ignoring case; if several match, the
            // last one's value wins.
            for (ParameterProvider para : paras) {
                if (paraName.equalsIgnoreCase(para.getName())) {
                    defaultValue = para.valueToString();
                }
            }

            // A report value is copied only when no own parameter matches or the match has an
            // empty value. For example, own 'region'='east' keeps report 'Region' out, while own
            // 'region'='' lets it through.
            if (StringUtils.isEmpty(defaultValue)) {
                jo.put(paraName, evalParameterValue(paraValue));
            }
        }
    }

    /**
     * 删除不必要传到前台的参数
     * @param map 参数map
     */
    private void removeUnusedPara(Map map) {

        // filter 参数不必传到客户端
        String[] filterParameters = BaseSessionFilterParameterManager.getFilterParameters();
        for(String filterName : filterParameters) {
            map.remove(filterName);
        }

        // 内置参数不必传到客户端
        for (int i = 0; i < ParameterConstants.ALL.length; i++) {
            map.remove(ParameterConstants.ALL[i]);
        }

        //报表填报服务器streaming参数不用传到前台
        for (String streamingParam : FilterParameterManager.getInstance().getEmbedded()) {
            map.remove(streamingParam);
        }

        map.remove(CHART_SOURCE_NAME);
        map.remove(CHART_SIZE);
    }

    public String getTargetFrame() {
        return targetFrame;
    }

    public void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    /**
     * HyperlinkUtils sets this to the group entry's name before the script is built; the title is
     * not part of equals or the XML form.
     */
    @Override
    public void setLinkTitle(String title) {
        this.title = title;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if (ComparatorUtils.equals(reader.getTagName(), "TargetFrame")) {
                String tagName = null;
                // A blank TargetFrame element leaves the current frame as it is, which is "_blank"
                // on a new object.
                if (StringUtils.isNotBlank(tagName = reader.getElementValue())) {
                    this.setTargetFrame(tagName);
                }
            } else if (ComparatorUtils.equals(reader.getTagName(), "Features")) {
                // Attributes are read first, and missing ones give 0. Element text such as
                // "width=100,height=200" then overrides them: keys match without regard to case,
                // and pieces that do not split into exactly two parts are ignored.
                this.setWidth(reader.getAttrAsInt("width", 0));
                this.setHeight(reader.getAttrAsInt("height", 0));
                String tagName = null;
                if (StringUtils.isNotBlank(tagName = reader.getElementValue())) {
                    String[] strs = tagName.split(",");
                    for (int i = 0; i < strs.length; i++) {
                        String[] args = strs[i].split("=");
                        if (args.length == 2) {
                            String type = args[0];
                            String value = args[1];
                            if (WIDTH.equalsIgnoreCase(type)) {
                                this.setWidth(Utils.string2Number(value).intValue());
                            } else if (HEIGHT.equalsIgnoreCase(type)) {
                                this.setHeight(Utils.string2Number(value).intValue());
                            }
                        }
                    }
                }
            }
        }
    }

    protected void para2JSON(JSONObject jo) throws JSONException {
        for (ParameterProvider parameterProvider : getParameters()) {
            String paraName = parameterProvider.getName();
            Object valueVector = parameterProvider.getValue();
            // Parameters with a null value or an empty name are not sent.
            if (valueVector != null && !StringUtils.isEmpty(paraName)) {
                jo.put(paraName, evalParameterValue(valueVector));
            }
        }
    }

    /**
     * 公式取其结果, 日期按默认格式转为字符串
     */
    @Deprecated
    private Object evalParameterValue(Object valueVector) {
        // Formula results are unwrapped again, so a formula that yields another formula ends as
        // that formula's result. A Date becomes text in the default date-time format; other values
        // pass through unchanged.
        if (valueVector instanceof BaseFormula) {
            valueVector = ((BaseFormula)valueVector).getResult();
            return evalParameterValue(valueVector);
        }
        if (valueVector instanceof Date) {
            valueVector = GeneralContext.getDefaultValues().getDateTimeFormat().format(valueVector);
        }
        return valueVector;
    }

    /**
     * 生成超链的js
     * @param repository repository
     * @return json
     * @throws JSONException json异常
     */
    public JSONObject createJSONObject(Repository repository) throws JSONException {
        // Keeps the parent's version and script data and adds target, parameters from createPara,
        // and type from getHyperlinkType; here these give an empty object and "none".
        JSONObject jo = super.createJSONObject(repository);
        jo.put("target", getTargetFrame());
        jo.put("parameters", createPara(repository));
        jo.put("type", getHyperlinkType());
        return jo;
    }

    protected String getHyperlinkType() {
        return "none";
    }

    protected JSONObject createPara(Repository repository) throws JSONException {
        return JSONObject.create();
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotBlank(getTargetFrame())) {
            writer.startTAG("TargetFrame")
                    .textNode(getTargetFrame())
                    .end();
        }
        // Features is always written, with each attribute only when positive, so reading it back
        // yields 0 for any size that was not positive.
        writer.startTAG("Features");
        if (width > 0) {
            writer.attr("width", width);
        }
        if (height > 0) {
            writer.attr("height", height);
        }
        writer.end();
    }

    protected boolean isPost() {
        return false;
    }

    /**
     * Compares parameters through the parent, then height, width and target frame; the title is
     * not compared.
     */
    public boolean equals(Object o) {
        return super.equals(o)
                && o instanceof Hyperlink
                && AssistUtils.equals(this.height, ((Hyperlink) o).height)
                && AssistUtils.equals(this.width, ((Hyperlink) o).width)
                && AssistUtils.equals(this.targetFrame, ((Hyperlink) o).targetFrame);
    }

}
