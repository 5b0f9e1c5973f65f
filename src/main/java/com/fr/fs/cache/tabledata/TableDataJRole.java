package com.fr.fs.cache.tabledata;

/**
 * A company role of the table-data back-end: its department (by id, name, mark value and parent)
 * and its post (by name).
 */
public class TableDataJRole {

    private long id;
    /**
     * Boxed, so it reads null until set, while parentId reads 0 until set.
     */
    private Long dpId;
    private String dpName;
    private String dpMarkValue;
    private long parentId;
    private String postName;
    private String description;

    /**
     * Sets only the id. The other fields stay null, and parentId stays 0, until they are set.
     */
    public TableDataJRole(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Long getDpId() {
        return dpId;
    }

    public void setDpId(Long dpId) {
        this.dpId = dpId;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getDpMarkValue() {
        return dpMarkValue;
    }

    public void setDpMarkValue(String dpMarkValue) {
        this.dpMarkValue = dpMarkValue;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
