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
}
