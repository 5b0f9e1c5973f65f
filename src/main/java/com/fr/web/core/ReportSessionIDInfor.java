package com.fr.web.core;

import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session that shows a calculated report.
 */
public class ReportSessionIDInfor extends TemplateSessionIDInfo implements ReportSession {

    /**
     * Session attribute under which the session's laid-out pages are kept.
     */
    public static final String PAGE_SET = "pageSet";

    private final ResultWorkBook workBook;
    /**
     * ConcurrentHashMap rejects null values, which is why setAttribute removes the key for null.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    /**
     * The offset defaults to {0, 0}.
     */
    private float[] offset = new float[2];

    public ReportSessionIDInfor(String relativePath, Map<String, Object> parameters, TableDataSource tableDataSource,
                                ResultWorkBook workBook) {
        super(relativePath, parameters, tableDataSource);
        this.workBook = workBook;
    }

    /**
     * Returns the calculated workbook the session shows.
     */
    public ResultWorkBook getWorkBook2Show() {
        return workBook;
    }

    /**
     * The template the session runs: its table data source when that is a template workbook.
     */
    @Override
    public TemplateWorkBook getWorkBookDefine() {
        // A table data source that isn't a template workbook gives null.
        return getTableDataSource() instanceof TemplateWorkBook ? (TemplateWorkBook) getTableDataSource() : null;
    }

    /**
     * The book of sheets the session's template is, or null when its table data source is none.
     */
    public FineBook getContextBook() {
        return getTableDataSource() instanceof FineBook ? (FineBook) getTableDataSource() : null;
    }

    /**
     * Keeps a value on the session, such as the PDF print flag; a null value removes it.
     */
    public void setAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Object getAttribute(String key) {
        // A null key throws NullPointerException. A missing key gives null.
        return attributes.get(key);
    }

    /**
     * Sets the print offset (horizontal, vertical) that PDF printing shifts the pages by.
     */
    public void setoffset(float[] offset) {
        // The array is kept as given, not copied, so later changes to it reach the session. A null
        // array is kept too.
        this.offset = offset;
    }

    public float[] getoffset() {
        return offset;
    }

    /**
     * Returns the parameters the report was calculated with.
     */
    public Map<String, Object> getParameterMap4Execute4Consisent() {
        // This returns the same map as getParameterMap.
        return getParameterMap();
    }

    /**
     * Drops the pages laid out for the session, so they are laid out again from its workbook.
     */
    public void clearPageSet() {
        // The next request for the pages finds no PAGE_SET attribute, so they are laid out again.
        attributes.remove(PAGE_SET);
    }
}
