/*
 * Turns chart settings held in Java objects (formats, colors, line styles, markers, gradients,
 * images and formulas) into JSON fragments and JavaScript function strings for the browser chart.
 * The methods are stateless static helpers. Several share the same checks: a missing Repository or
 * servlet request marks a local render, and a null color or format becomes a fixed default. The
 * image path and the license check also depend on whether a request is present.
 */
package com.fr.plugin.chart;

import com.fr.base.Base64;
import com.fr.base.BaseFormula;
import com.fr.base.background.GradientBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.chart.ChartRegisterForBI;
import com.fr.base.chart.ChartWebSource;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Image;
import java.text.Format;

public class ToJSONUtils {

    public static final double PERCENT = 100;

    /**
     * White with zero alpha; getStringColor returns it for a null color, so the chart still gets a
     * valid CSS value.
     */
    public static final String TRANSPARENT_COLOR = "rgba(255,255,255,0)";

    /**
     * Fixed marker radius that createMarker writes for every marker.
     */
    private static final double RADIUS = 4.5;

    /**
     * 渐变背景的最小值
     */
    public static final double DEFAULT_GRADIENT_VALUE_MIN = 0;
    /**
     * 渐变背景的最大值
     */
    public static final double DEFAULT_GRADIENT_VALUE_MAX = 1;

    public static JSONObject createMarker(String marker) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("radius", RADIUS);
        jo.put("symbol", AttrMarkerType.getMarkerType(marker));
        return jo;
    }

    public static JSONObject getDisabledJSON() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("enabled", false);
        return jo;
    }

    public static String getFormatFunction(Format format) {
        String fr = ChartBaseUtils.format2JS(format);
        fr = fr == null ? StringUtils.EMPTY : fr;
        // The converted format is pasted inside single quotes, and the generated function returns
        // the raw value unchanged when the page has no global FR object.
        return String.format("function(){return window.FR ? FR.contentFormat(arguments[0], '%s') : arguments[0]}", fr);
    }

    public static String getStringColor(Color color) {

        return color == null ? TRANSPARENT_COLOR : StableUtils.javaColorToCSSColor(color);

    }

    public static String getRGBAColorWithColorAndAlpha(Color color, float alpha) {

        // A null color becomes fully transparent white whatever alpha is passed. Otherwise alpha
        // is expected in 0..1 and is truncated after scaling, so 0.5 gives 127. An alpha above 1
        // scales past 255, and the Color constructor then throws IllegalArgumentException.
        Color c = color == null ? new Color(255, 255, 255, 0) : new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(alpha * 255));

        return StableUtils.javaColor2JSColorWithAlpha(c);
    }

    // 将线型映射为坐标轴线型，其余线型保持不变
    public static int getAxisLineStyle(int dashLineStyle) {
        // Only codes 5, 21, 22 and 23 are remapped, to 3, 1, 2 and 3 respectively; any other code
        // passes through unchanged.
        switch (dashLineStyle) {
            case 5:
                dashLineStyle = 3;
                break;
            case 21:
                dashLineStyle = 1;
                break;
            case 22:
                dashLineStyle = 2;
                break;
            case 23:
                dashLineStyle = 3;
                break;
            default:
        }

        return dashLineStyle;
    }

    // 根据线型写入线宽，虚线线型额外写入 dashStyle
    public static void addDashLineStyleJSON(JSONObject font, int lineStyle) throws JSONException {
        boolean dashStyle = false;
        // The incoming code is rewritten into the width value. For example, 3 becomes width 2 plus
        // a dashStyle of Dash, 5 becomes width 3 with no dash, and 7 and 8 become dashed widths 1
        // and 3. Any other code is written as the width unchanged.
        switch (lineStyle) {
            default:
                break;
            case 3:
                lineStyle = 2;
                dashStyle = true;
                break;
            case 5:
                lineStyle = 3;
                break;
            case 7:
                lineStyle = 1;
                dashStyle = true;
                break;
            case 8:
                lineStyle = 3;
                dashStyle = true;
                break;
        }
        font.put("width", lineStyle);
        if (dashStyle) {
            font.put("dashStyle", "Dash");
        }
    }

    public static double dealNumberFormula(BaseFormula formula) {
        // Uses the formula's computed result when it exists, and otherwise its pure content. A
        // null formula, or a value that converts to null, yields 0.
        Number value = GeneralUtils.objectToNumber(getObjectFromFormula(formula));
        return value == null ? 0 : value.doubleValue();
    }

    private static Object getObjectFromFormula(BaseFormula formula) {
        if (formula == null) {
            return null;
        }
        if (formula.getResult() == null) {
            return formula.getPureContent();
        }
        return formula.getResult();
    }

    public static String getGanttTimeFormat(Format baseFormat) {
        if (baseFormat == null) {
            return StringUtils.EMPTY;
        }
        String fr = ChartBaseUtils.format2JS(baseFormat);
        fr = fr == null ? StringUtils.EMPTY : fr;
        // The first character of the converted format is dropped before it is embedded, while an
        // empty or null conversion stays empty; a null format returns an empty string rather than
        // a function.
        String customInput = fr.length() > 0 ? fr.substring(1) : fr;
        return String.format("function(d){return d.format('%s')}", customInput);
    }

    public static String getGanttProcessFormat(Format baseFormat) {
        String customInput = ChartBaseUtils.format2JS(baseFormat);
        customInput = customInput == null ? StringUtils.EMPTY : customInput;
        // Each element's name is formatted with the same FR fallback as getFormatFunction, and the
        // results are joined with single spaces.
        return String.format("function(ps){return ps.map(function(obj){ return  window.FR ? FR.contentFormat(obj.name, '%s') : obj.name}).join(\' \')}", customInput);
    }

    public static boolean isSupportDynamicChart() {
        return ChartRegisterForBI.isSupportDynamicChart();
    }

    public static void checkSupportChartAdvancedInteraction(Repository ob) {
        // The checks apply only to web requests; local rendering with no request is never blocked.
        if (ob == null || ob.getHttpServletRequest() == null) {
            return;
        }
        // InteractiveChart is checked before DynamicChart, so when both are unsupported the thrown
        // exception names InteractiveChart.
        if (!VT4FR.InteractiveChart.isSupport()) {
            throw new RegistEditionException(VT4FR.InteractiveChart);
        }
        if (!isSupportDynamicChart()) {
            throw new RegistEditionException(VT4FR.DynamicChart);
        }
    }

    public static String getMarkerType(MarkerType type) {
        switch (type) {
            case MARKER_NULL:
                return null;
            case MARKER_CIRCLE:
                return "circle";
            case MARKER_CIRCLE_HOLLOW:
                return "circle_hollow";
            case MARKER_DIAMOND:
                return "diamond";
            case MARKER_DIAMOND_HOLLOW:
                return "diamond_hollow";
            case MARKER_SQUARE:
                return "square";
            case MARKER_SQUARE_HOLLOW:
                return "square_hollow";
            case MARKER_TRIANGLE:
                return "triangle";
            case MARKER_TRIANGLE_HOLLOW:
                return "triangle_hollow";
            case MARKER_STAR:
                return "star";
            default:
                return null;
        }
    }

    public static JSONObject getGradientBackgroundJSON(GradientBackground gb, float alpha) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("x1", DEFAULT_GRADIENT_VALUE_MIN);
        jo.put("y1", DEFAULT_GRADIENT_VALUE_MIN);
        // Direction 0 draws the gradient along x, from (0,0) to (1,0); any other direction draws
        // it along y, to (0,1). Both end colors get the same alpha.
        if (gb.getDirection() == 0) {
            jo.put("x2", DEFAULT_GRADIENT_VALUE_MAX);
            jo.put("y2", DEFAULT_GRADIENT_VALUE_MIN);
        } else {
            jo.put("x2", DEFAULT_GRADIENT_VALUE_MIN);
            jo.put("y2", DEFAULT_GRADIENT_VALUE_MAX);
        }
        jo.put("startColor", getRGBAColorWithColorAndAlpha(gb.getStartColor(), alpha));
        jo.put("endColor", getRGBAColorWithColorAndAlpha(gb.getEndColor(), alpha));
        return jo;
    }

    public static String getImageBackground(ImageBackground ib, Repository ob) {
        return getImageBackground(ib.getImage(), ob);
    }

    public static String getImageBackground(Image image, Repository ob) {
        // Without a request, the image is inlined as a data URI; the null-image check for that
        // path is in getLocalImageBackground.
        if (ob == null || ob.getHttpServletRequest() == null) {
            return getLocalImageBackground(image);
        }
        if (image == null) {
            return StringUtils.EMPTY;
        }

        // The image is stored as an embedded resource, and its id is registered as an attachment
        // of this session. The returned URL is the current request URI with the attachment query
        // parameters and that id appended.
        String wId = ChartBaseUtils.addImageAsEmb(image);
        ChartWebSource.putAttachment(ob.getSessionID(), wId);
        String baseUrl = ob.getHttpServletRequest().getRequestURI();
        return baseUrl + "?op=fr_attach&cmd=ah_image&id=" + wId;
    }

    public static String getLocalImageBackground(Image image) {
        if (image == null) {
            return StringUtils.EMPTY;
        } else {
            // The image is encoded as PNG, so the data URI always declares image/png.
            String base64Image = Base64.encode(image, "png");
            return "data:image/png;base64," + base64Image;
        }
    }
}
