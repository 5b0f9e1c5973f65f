package com.fr.stable.fun;

import com.fr.stable.CheckOut;

/**
 * A plug-in that gives the addresses the page fetches objects from another base, such as a
 * separate resource server.
 */
public interface ServletURLTransformer {

    /**
     * Extension point name, the same as the interface's simple name; each prefix method returns a
     * base address built from the servlet URL.
     */
    String MARK_STRING = "ServletURLTransformer";

    /**
     * Returns the base address of the page's images.
     */
    String prefixForImage(String servletURL, String op);

    /**
     * Returns the base address of the fill-in widgets' requests.
     */
    String prefixForWrite(String servletURL, Object target, String op);

    /**
     * Returns the base address of the objects of the kind.
     */
    String prefixForResource(String servletURL, CheckOut checkOut);
}
