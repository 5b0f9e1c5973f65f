/*
 * Widget config that builds its widget by reflectively creating an instance of a stored class, and
 * whose equality also compares that class.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;

public class BasicWidgetConfig extends AbstractWidgetConfig {
    
    private Class clz;
    
    public Class getWidgetClass() {
        return clz;
    }
    
    public void setWidgetClass(Class clz) {
        this.clz = clz;
    }
    
    @Override
    public Widget toWidget() {
        try {
            // Needs an accessible no-argument constructor. If clz is null or instantiation fails,
            // the error is logged and null is returned.
            return (Widget)clz.newInstance();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
    
    @Override
    public boolean equals(Object o) {
        return o instanceof BasicWidgetConfig
                && super.equals(o)
                && ComparatorUtils.equals(((BasicWidgetConfig)o).clz, clz);
    }
}
