package com.fr.stable.web;

/**
 * What the page may use in the browser that sent a request.
 */
public interface BrowserProvider {

    /**
     * Whether the browser draws on a canvas element.
     */
    boolean supportCanvas();

    /**
     * Whether the browser draws with VML instead (old Internet Explorer).
     */
    boolean shouldConsiderVML();

    /**
     * Whether clicked image areas show a focus frame that has to be blurred away.
     */
    boolean isNoBlurInImage();

    /**
     * Whether the browser is Internet Explorer; none else is.
     */
    default boolean isIE() {
        // False for every browser unless an implementation overrides it. One for Internet Explorer
        // has to override this and the two below.
        return false;
    }

    /**
     * Whether the browser shows the page in quirks mode; only old Internet Explorer does.
     */
    default boolean isQuirksModel() {
        return false;
    }

    /**
     * Whether the borders of elements take more width than they are given, so that painted
     * values must be narrowed by them; only Internet Explorer does so.
     */
    default boolean shouldModifyWidth4PainterAccordingToBorderWidth() {
        return false;
    }
}
