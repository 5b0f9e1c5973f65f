package com.fr.web.core;

import com.fr.base.io.BaseBook;
import com.fr.data.TableDataSource;
import com.fr.stable.fun.IOFileAttrMark;

import java.util.Map;

/**
 * A session that shows a template, whose data sets are found through its table data source.
 */
public class TemplateSessionIDInfo extends SessionIDInfor {

    private final TableDataSource tableDataSource;

    public TemplateSessionIDInfo(String relativePath, Map<String, Object> parameters, TableDataSource tableDataSource) {
        super(relativePath, parameters);
        this.tableDataSource = tableDataSource;
    }

    /**
     * Returns where the session's data sets are found by name.
     */
    public TableDataSource getTableDataSource() {
        return tableDataSource;
    }

    /**
     * The attribute mark of the session's template under the tag, or null when the template has
     * none.
     */
    public IOFileAttrMark getIOFileAttrMark(String tag) {
        return tableDataSource instanceof BaseBook ? ((BaseBook) tableDataSource).getAttrMark(tag) : null;
    }

    /**
     * Takes the parameters of the request into the session's parameters.
     */
    public void applySessionIDInforParameters(javax.servlet.http.HttpServletRequest req) {
        getParameterMap().putAll(com.fr.web.utils.WebUtils.parameters4SessionIDInfor(req));
    }

    private final java.util.List<java.awt.Image> images = new java.util.concurrent.CopyOnWriteArrayList<java.awt.Image>();

    /**
     * Keeps the image for the page to fetch and returns the id it is fetched by.
     */
    public String addImage(java.awt.Image image) {
        images.add(image);
        return String.valueOf(images.size() - 1);
    }

    /**
     * Returns the image kept under the id, or null.
     */
    public java.awt.Image getImage(String id) {
        try {
            return images.get(Integer.parseInt(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A copy of the session's parameters, for a calculation to use.
     */
    public Map<String, Object> getParameterMap4Execute() {
        return new java.util.HashMap<String, Object>(getParameterMap());
    }
}
