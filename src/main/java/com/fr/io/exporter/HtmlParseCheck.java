package com.fr.io.exporter;

import com.lowagie.text.Element;

/**
 * Checks an element parsed from a cell's HTML before an exporter writes it, and throws
 * {@link UnsupportedOperationException} for what the format can't show.
 */
public interface HtmlParseCheck {

    /**
     * Checks the element of the given iText type ({@link Element#type()}).
     */
    void checkParsedHtmlString(int tag, Element element);
}
