package com.fr.analysis.cloud.bean;

/**
 * One bucket of a statistics column: rows whose column value lies in [start, end) are counted
 * under the name; with no end the bucket is open at the top.
 */
public class ColumnInfo {

    private String column;
    private String name;
    /**
     * Inclusive lower bound of the bucket.
     */
    private Long start;
    /**
     * Exclusive upper bound; null when the bucket has no top.
     */
    private Long end;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }
}
