package com.fr.web.core;

import com.fr.base.io.BaseBook;
import com.fr.data.TableDataSource;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.servlet.http.HttpServletRequest;

/**
 * A session that shows a template, whose data sets are found through its table data source.
 */
public class TemplateSessionIDInfo extends SessionIDInfor {

    private final TableDataSource tableDataSource;
    /**
     * Ids are positions in this list, and this class only appends to it, so an id keeps naming the
     * same image.
     */
    private final List<Image> images = new CopyOnWriteArrayList<Image>();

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
        // Only a BaseBook carries attribute marks; any other source gives null.
        return tableDataSource instanceof BaseBook ? ((BaseBook) tableDataSource).getAttrMark(tag) : null;
    }

    /**
     * Takes the parameters of the request into the session's parameters.
     */
    public void applySessionIDInforParameters(HttpServletRequest req) {
        // Request values overwrite session parameters of the same name.
        getParameterMap().putAll(WebUtils.parameters4SessionIDInfor(req));
    }

    /**
     * Keeps the image for the page to fetch and returns the id it is fetched by.
     */
    public String addImage(Image image) {
        images.add(image);
        // The id is the new image's position: the third image kept gets "2".
        return String.valueOf(images.size() - 1);
    }

    /**
     * Returns the image kept under the id, or null.
     */
    public Image getImage(String id) {
        try {
            // A non-numeric id throws NumberFormatException and an out-of-range id throws
            // IndexOutOfBoundsException; both give null here.
            return images.get(Integer.parseInt(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A copy of the session's parameters, for a calculation to use.
     */
    public Map<String, Object> getParameterMap4Execute() {
        // The copy is shallow: the map can change without touching the session, but its values are
        // shared.
        return new HashMap<String, Object>(getParameterMap());
    }
}
