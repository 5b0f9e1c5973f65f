package com.fr.chart.chartdata;

import java.io.Serializable;

/**
 * The value of one area of a map chart.
 */
public class MapAreaValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaName;
    /**
     * Any object; nothing here checks that it is numeric, and both fields start as null.
     */
    private Object value;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
