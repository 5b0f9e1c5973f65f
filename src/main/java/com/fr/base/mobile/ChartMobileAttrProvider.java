package com.fr.base.mobile;

/**
 * How a chart shows on phones and tablets.
 */
public interface ChartMobileAttrProvider {

    /**
     * Whether the chart may be zoomed out on a phone.
     */
    boolean isZoomOut();

    /**
     * Whether the chart may be zoomed in on a phone.
     */
    boolean isZoomIn();
}
