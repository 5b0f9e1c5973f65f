package com.fr.write.config.obsolete;

import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.Set;

/**
 * One column a statement configuration writes: its name, the value written (a constant or a
 * formula, whose result may be a list with one value per row), whether it is a key of the row,
 * and the value written when the row gives none.
 */
public class ColumnConfig implements Serializable {

    private String columnName;
    private Object columnValue;
    private boolean isKey;
    /**
     * UpdateConfig leaves such a column out of its SET only when isModified is false. isModified
     * always returns true, so the column is always set.
     */
    private boolean skipUnmodified;
    /**
     * UpdateConfig passes this with each value to the column-type conversion.
     */
    private Object defaultValue;

    public ColumnConfig() {
    }

    public ColumnConfig(String columnName, Object columnValue, boolean isKey) {
        this.columnName = columnName;
        this.columnValue = columnValue;
        this.isKey = isKey;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public boolean isKey() {
        return isKey;
    }

    public boolean isSkipUnmodified() {
        return skipUnmodified;
    }

    public void setSkipUnmodified(boolean skipUnmodified) {
        this.skipUnmodified = skipUnmodified;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Whether the row being written was deleted on the page.
     */
    public boolean isDeleted(Calculator calculator) {
        return isDeletedColumnRow(calculator);
    }

    /**
     * Whether the row of this column's cell being written was deleted on the page: its number
     * (the calculator's {@link DMLConfig#ROW_INDEX}) is among the calculator's
     * {@link DMLConfig#DELETED_ROWS}.
     */
    public boolean isDeletedColumnRow(Calculator calculator) {
        // With no calculator there is no deleted-row set, so the row counts as kept.
        if (calculator == null) {
            return false;
        }
        Object deleted = calculator.getAttribute(DMLConfig.DELETED_ROWS);
        // A missing set, or a row number not in it, counts as not deleted. The set must hold
        // Integers, since run stores the index boxed; e.g. {0, 2} marks the first and third rows.
        return deleted instanceof Set && ((Set) deleted).contains(calculator.getAttribute(DMLConfig.ROW_INDEX));
    }

    /**
     * Whether the cell was changed on the page; this server keeps no record of unchanged cells,
     * so every cell counts as changed.
     */
    public boolean isModified(Calculator calculator) {
        return true;
    }
}
