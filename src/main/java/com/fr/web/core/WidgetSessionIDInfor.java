package com.fr.web.core;

import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseResultProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session of a template made of widgets: beside the template, it keeps the calculated result of
 * each element case by the element case's name.
 */
public abstract class WidgetSessionIDInfor extends TemplateSessionIDInfo {

    private final Map<String, FormElementCaseResultProvider> results = new ConcurrentHashMap<String, FormElementCaseResultProvider>();

    protected WidgetSessionIDInfor(String relativePath, Map<String, Object> parameters, TableDataSource tableDataSource) {
        super(relativePath, parameters, tableDataSource);
    }

    /**
     * The calculated result of the named element case, or null when it has not been calculated.
     */
    public FormElementCaseResultProvider getElementCaseResult(String name) {
        return name == null ? null : results.get(name);
    }

    public void putElementCaseResult(String name, FormElementCaseResultProvider result) {
        results.put(name, result);
    }

    /**
     * The path of the template the session shows, relative to the reportlets folder.
     */
    protected String bookPath;

    /**
     * A session whose template is read later, from bookPath.
     */
    protected WidgetSessionIDInfor() {
        this(null, null, null);
    }

    /**
     * Adds the parameters the template is computed with.
     */
    public void putParameterMap4ExecuteAll(Map parameters) {
        if (parameters != null) {
            getParameterMap().putAll(parameters);
        }
    }

    /**
     * The widget the request names, or null.
     */
    public com.fr.form.ui.Widget inspectWidget(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) throws Exception {
        return null;
    }

    /**
     * The template the session shows, or null.
     */
    public com.fr.base.io.IOFile getForm() {
        return null;
    }
}
