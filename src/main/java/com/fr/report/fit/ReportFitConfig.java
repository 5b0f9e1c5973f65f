package com.fr.report.fit;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How templates without a fit attribute of their own fit the browser: one setting for reports,
 * one for forms.
 */
public class ReportFitConfig extends DefaultConfiguration {

    /**
     * Reports and forms both start at FitAttrState.DEFAULT, with fonts not fitted, until a setter
     * stores other values.
     */
    private Conf<Integer> cptFitState = Holders.simple(FitAttrState.DEFAULT.getState());
    private Conf<Boolean> cptFitFont = Holders.simple(false);
    private Conf<Integer> frmFitState = Holders.simple(FitAttrState.DEFAULT.getState());
    private Conf<Boolean> frmFitFont = Holders.simple(false);

    public static ReportFitConfig getInstance() {
        return (ReportFitConfig) ConfigContext.getConfigInstance(ReportFitConfig.class);
    }

    public ReportFitAttr getCptFitAttr() {
        // Each call builds a new attribute, so changing it does not alter the config. Store
        // changes through setCptFitAttr.
        return attr(cptFitState.get(), cptFitFont.get());
    }

    /**
     * attr must not be null. Its state and font flag go into two separate holders.
     */
    public void setCptFitAttr(ReportFitAttr attr) {
        cptFitState.set(attr.fitStateInPC());
        cptFitFont.set(attr.isFitFont());
    }

    public ReportFitAttr getFrmFitAttr() {
        return attr(frmFitState.get(), frmFitFont.get());
    }

    public void setFrmFitAttr(ReportFitAttr attr) {
        frmFitState.set(attr.fitStateInPC());
        frmFitFont.set(attr.isFitFont());
    }

    private static ReportFitAttr attr(int state, boolean fitFont) {
        ReportFitAttr attr = new ReportFitAttr();
        attr.setFitStateInPC(state);
        attr.setFitFont(fitFont);
        return attr;
    }
}
