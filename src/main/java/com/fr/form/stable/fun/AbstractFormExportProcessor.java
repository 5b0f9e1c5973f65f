/*
 * Base for export processors that reports the interface's current API level and a layer index of
 * -1.
 */
package com.fr.form.stable.fun;

import com.fr.form.stable.FormExportProcessor;
import com.fr.stable.fun.mark.API;

@API(level= FormExportProcessor.CURRENT_LEVEL)
public abstract class AbstractFormExportProcessor implements FormExportProcessor {

    public int currentAPILevel() {
        return FormExportProcessor.CURRENT_LEVEL;
    }

    public int layerIndex() {
        return -1;
    }
}
