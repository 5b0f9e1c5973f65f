/*
 * Holds an element case's mobile display settings: a horizontal and a vertical fit state plus
 * flags for the zoom and refresh buttons, HTML rendering, canvas size, refreshing when it comes
 * into view and entering full screen. readXML and writeXML persist them as attributes of one XML
 * tag, and createJSONConfig turns them into a configuration object for the mobile client, with fit
 * and toolbar settings nested in sub-objects.
 */
package com.fr.report.mobile;

import com.fr.base.mobile.ElementCaseMobileAttrProvider;
import com.fr.base.mobile.MobileFitAttrState;
import com.fr.base.mobile.utils.MobileUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 移动端自适应属性
 */
public class ElementCaseMobileAttr implements ElementCaseMobileAttrProvider {
    public static final String XML_TAG = "ElementCaseMobileAttr";
    /**
     * 竖直方向自适应属性
     */
    private MobileFitAttrState verticalAttr;
    /**
     * 水平方向自适应属性
     */
    private MobileFitAttrState horziontalAttr;
    /**
     * 点击缩放按钮
     */
    private boolean zoom = true;
    /**
     * 手动刷新
     */
    private boolean refresh = false;
    /**
     * 使用html
     */
    private boolean isUseHTML = false;

    /**
     * 画布大小
     */
    private boolean isMobileCanvasSize = false;

    /**
     * 可视区域时刷新
     */
    private boolean appearRefresh = false;

    /**
     * 进入全屏显示界面
     */
    private boolean allowFullScreen = false;

    public ElementCaseMobileAttr() {
        // A new instance fits horizontally in both directions, with zoom on and every other flag
        // off.
        this(MobileFitAttrState.HORIZONTAL, MobileFitAttrState.HORIZONTAL);
    }

    public boolean isAllowFullScreen() {

        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public ElementCaseMobileAttr(int horZiontalAttr, int verticalAttr){
        // Integer states go through MobileFitAttrState.parse, the same conversion readXML applies
        // to stored attributes.
        this.horziontalAttr = MobileFitAttrState.parse(horZiontalAttr);
        this.verticalAttr = MobileFitAttrState.parse(verticalAttr);
    }

    /**
     * 带参构造
     *
     * @param horZiontalAttr 水平方向上属性
     * @param verticalAttr   竖直方向上属性
     */
    public ElementCaseMobileAttr(MobileFitAttrState horZiontalAttr, MobileFitAttrState verticalAttr) {
        this.horziontalAttr = horZiontalAttr;
        this.verticalAttr = verticalAttr;
    }

    /**
     * 获取竖直方向上模式
     *
     * @return 竖直方向上模式
     */
    public MobileFitAttrState getVerticalAttr() {
        return this.verticalAttr;
    }

    /**
     * 设置竖直方向上模式
     *
     * @param verticalAtt 竖直方向上模式
     */
    public void setVerticalAttr(MobileFitAttrState verticalAtt) {
        this.verticalAttr = verticalAtt;
    }

    /**
     * 设置水平方向上属性
     *
     * @param horliztionAtt 水平方向上属性
     */
    public void setHorziontalAttr(MobileFitAttrState horliztionAtt) {
        this.horziontalAttr = horliztionAtt;
    }

    /**
     * 得到水平方向上属性
     *
     * @return 水平方向上属性
     */
    public MobileFitAttrState getHorziontalAttr() {
        return this.horziontalAttr;
    }

    /**
     * 自适应是否开启缩放按钮
     *
     * @return 是否开启缩放 开启true
     */
    public boolean isZoom() {
        return zoom;
    }

    /**
     * 是否开启缩放按钮
     *
     * @param zoom 是否开启缩放
     */
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public boolean isRefresh() {
        // Sent to the client as toolbarConfig.refresh, next to zoom.
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isUseHTML() {
        return isUseHTML;
    }

    public void setUseHTML(boolean isUseHTML) {
        this.isUseHTML = isUseHTML;
    }

    public boolean isMobileCanvasSize() {
        return isMobileCanvasSize;
    }

    public void setMobileCanvasSize(boolean isMobileCanvasSize) {
        this.isMobileCanvasSize = isMobileCanvasSize;
    }

    public boolean isAppearRefresh() {
        return appearRefresh;
    }

    public void setAppearRefresh(boolean appearRefresh) {
        this.appearRefresh = appearRefresh;
    }

    @Override
    public void createJSONConfig(JSONObject configJsonObject) throws JSONException {
        // These key names form the client-facing format; isUseHTML and hash5 appear both at top
        // level and inside fitConfig, so a rename has to cover both places.
        configJsonObject.put("fitConfig", getFitConfigJson());
        configJsonObject.put("toolbarConfig", getToolBarConfigJson());
        configJsonObject.put("isUseHTML", isUseHTML());
        // hash5 comes from MobileUtils.hasH5 at call time, not from this object's state.
        configJsonObject.put("hash5", MobileUtils.hasH5());
        configJsonObject.put("isMobileCanvasSize", isMobileCanvasSize());
        configJsonObject.put("appearRefresh", isAppearRefresh());
        configJsonObject.put("allowFullScreen", this.allowFullScreen);
    }

    private JSONObject getFitConfigJson() throws JSONException {

        JSONObject fitJsonObject = JSONObject.create();
        // Only the numeric state of each fit setting is sent, so both fit states must be non-null
        // when the config is built.
        fitJsonObject.put("horFit", getHorziontalAttr().getState());
        fitJsonObject.put("verFit", getVerticalAttr().getState());
        fitJsonObject.put("isUseHTML", isUseHTML());
        fitJsonObject.put("hash5", MobileUtils.hasH5());

        return fitJsonObject;
    }

    private JSONObject getToolBarConfigJson() throws JSONException {
        JSONObject toolBarConfigObject = JSONObject.create();

        toolBarConfigObject.put("zoom", isZoom());
        toolBarConfigObject.put("refresh", isRefresh());
        return toolBarConfigObject;
    }

    @Override
    public void readXML(XMLableReader reader) {

        // Missing horizontal or vertical attributes fall back to the DEFAULT state, not the
        // HORIZONTAL state the no-argument constructor uses; each missing flag falls back to its
        // field's initial value.
        int defaultState = MobileFitAttrState.DEFAULT.getState();
        int horizontalInt = reader.getAttrAsInt("horizontal", defaultState);
        int verticalInt = reader.getAttrAsInt("vertical", defaultState);
        this.zoom = reader.getAttrAsBoolean("zoom", true);
        this.refresh = reader.getAttrAsBoolean("refresh", false);
        this.isUseHTML = reader.getAttrAsBoolean("isUseHTML", false);
        this.isMobileCanvasSize = reader.getAttrAsBoolean("isMobileCanvasSize", false);
        this.appearRefresh = reader.getAttrAsBoolean("appearRefresh", false);

        //Parse
        this.horziontalAttr = MobileFitAttrState.parse(horizontalInt);
        this.verticalAttr = MobileFitAttrState.parse(verticalInt);
        setAllowFullScreen(reader.getAttrAsBoolean("allowFullScreen", false));
    }


    @Override
    public void writeXML(XMLPrintWriter writer) {

        // Attribute names match the keys readXML looks up, so each value written here reads back
        // unchanged; fit states are stored as their integer state, and getState is called on both,
        // so neither may be null.
        writer.startTAG("ElementCaseMobileAttrProvider")
                .attr("horizontal", this.horziontalAttr.getState())
                .attr("vertical", this.verticalAttr.getState())
                .attr("zoom", zoom).attr("refresh", refresh)
                .attr("isUseHTML", isUseHTML)
                .attr("isMobileCanvasSize", isMobileCanvasSize)
                .attr("appearRefresh", appearRefresh)
                .attr("allowFullScreen", allowFullScreen)
                .end();

    }

    /**
     * 得到拷贝
     *
     * @return 拷贝
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, so the copy shares the same fit-state objects
        // while its booleans change independently.
        return super.clone();
    }
}
