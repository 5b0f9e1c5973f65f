package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * A style of the parameter panel on phones.
 */
public interface MobileParamStyleProvider extends Level {

    String MARK_STRING = "MobileParamStyleProvider";

    /**
     * The API level of this interface, which AbstractMobileParamStyleProvider reports.
     */
    int CURRENT_LEVEL = 1;

    /**
     * The text that names the style to the designer.
     */
    String descriptor();

    /**
     * The type the mobile client knows the style by.
     */
    String getStyleType();
}
