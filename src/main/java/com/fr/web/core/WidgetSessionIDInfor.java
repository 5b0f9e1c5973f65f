package com.fr.web.core;

import com.fr.base.io.IOFile;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.ui.Widget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A session of a template made of widgets: beside the template, it keeps the calculated result of
 * each element case by the element case's name.
 */
public abstract class WidgetSessionIDInfor extends TemplateSessionIDInfo {

    /**
     * ConcurrentHashMap rejects null keys: putting under a null name throws, so get guards against
     * null itself.
     */
    private final Map<String, FormElementCaseResultProvider> results = new ConcurrentHashMap<String, FormElementCaseResultProvider>();

    /**
     * The path of the template the session shows, relative to the reportlets folder.
     */
    protected String bookPath;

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
     * A session whose template is read later, from bookPath.
     */
    protected WidgetSessionIDInfor() {
        // With no path, no parameters and no data source, the title is "" and getIOFileAttrMark
        // gives null until bookPath is set.
        this(null, null, null);
    }

    /**
     * Adds the parameters the template is computed with.
     */
    public void putParameterMap4ExecuteAll(Map parameters) {
        if (parameters != null) {
            // The map is raw; its entries overwrite same-named parameters.
            getParameterMap().putAll(parameters);
        }
    }

    /**
     * The widget the request names, or null.
     */
    public Widget inspectWidget(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Always null at this level.
        return null;
    }

    /**
     * The template the session shows, or null.
     */
    public IOFile getForm() {
        return null;
    }
}
