package com.fr.main.parameter;

import com.fr.base.parameter.ParameterUI;
import com.fr.general.Background;

/**
 * How a template's parameter panel is shown: its form, whether it shows in a window, where and
 * how it is aligned, its window title and background, whether the report waits for the query
 * button, and whether saved parameter groups are offered.
 */
public class ReportParameterAttr {

    /**
     * The form, window title and background are null until set.
     */
    private ParameterUI parameterUI;
    /**
     * A new attribute shows the panel unless this is turned off.
     */
    private boolean showWindow = true;
    /**
     * 0 by default, so a new attribute shows the panel in a window of its own.
     */
    private int windowPosition;
    private int align;
    private String parameterWindowTitle;
    /**
     * True by default, so a new attribute holds the report back until the query is pressed.
     */
    private boolean delayPlaying = true;
    private Background background;
    /**
     * False by default, so saved parameter groups are not offered unless turned on.
     */
    private boolean useParamsTemplate;

    public ParameterUI getParameterUI() {
        return parameterUI;
    }

    public void setParameterUI(ParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public boolean isShowWindow() {
        return showWindow;
    }

    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    /**
     * Where the panel shows: 0 in a window of its own, else above the report.
     */
    public int getWindowPosition() {
        return windowPosition;
    }

    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String getParameterWindowTitle() {
        return parameterWindowTitle;
    }

    public void setParameterWindowTitle(String parameterWindowTitle) {
        this.parameterWindowTitle = parameterWindowTitle;
    }

    /**
     * Whether the report waits until the panel's query is pressed.
     */
    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isUseParamsTemplate() {
        return useParamsTemplate;
    }

    public void setUseParamsTemplate(boolean useParamsTemplate) {
        this.useParamsTemplate = useParamsTemplate;
    }
}
