/*
 * Supplies the built-in mobile parameter style, whose type is always default and whose description
 * is either the localised default label or the text passed in.
 */
package com.fr.report.mobile;

import com.fr.base.TemplateUtils;
import com.fr.report.fun.impl.AbstractMobileParamStyleProvider;

public class DefaultMobileParamStyle extends AbstractMobileParamStyleProvider {

    private static final String DEFAULT_STYLE = "default";
    private String descriptor;

    public DefaultMobileParamStyle() {
        // Localised label used when no description is supplied.
        this.descriptor = TemplateUtils.i18nTpl("Fine-Engine_Report_DEFAULT");
    }

    public DefaultMobileParamStyle(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String descriptor() {
        return this.descriptor;
    }

    @Override
    public String getStyleType() {
        return DEFAULT_STYLE;
    }

}
