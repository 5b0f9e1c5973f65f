package com.fr.report.fun.impl;

import com.fr.report.fun.MobileParamStyleProvider;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

/**
 * Base of mobile parameter panel styles.
 */
@API(level = MobileParamStyleProvider.CURRENT_LEVEL)
public abstract class AbstractMobileParamStyleProvider extends AbstractProvider implements MobileParamStyleProvider {

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }
}
