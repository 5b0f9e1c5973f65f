package com.fr.form.ui;

import com.fr.stable.fun.IOFileAttrMark;

/**
 * A widget that carries extra attribute marks (such as those of plug-ins) by XML tag.
 */
public interface RichStyleWidgetProvider {

    /**
     * The mark is kept so that getWidgetAttrMark can return it by its XML tag.
     */
    void addWidgetAttrMark(IOFileAttrMark ioFileAttrMark);

    <T extends IOFileAttrMark> T getWidgetAttrMark(String mark);
}
