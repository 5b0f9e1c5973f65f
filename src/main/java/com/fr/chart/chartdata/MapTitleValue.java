package com.fr.chart.chartdata;

import java.io.Serializable;

/**
 * A titled value shown in the tooltip of a map area.
 */
public class MapTitleValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Any object; nothing here checks that it is numeric, and both fields start as null.
     */
    private Object value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
