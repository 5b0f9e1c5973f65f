package com.fr.report.fun;

import com.fr.web.core.reserve.Operate;

/**
 * A plug-in export format: the name the "format" parameter gives and what the format does.
 */
public interface ExportOperateProvider {

    String MARK_STRING = "ExportOperateProvider";

    /**
     * Returns the format's name; a plug-in of a built-in name replaces the built-in format.
     */
    String markType();

    /**
     * The operation that serves a request of this format.
     */
    Operate operate();
}
