package com.fr.data.dao;

/**
 * One bean to many children: the children's table holds the owner's id in a column.
 */
public class OToMRelationFCMapper extends RelationFCMapper {

    private Class childClass;
    private String childColumn;

    public OToMRelationFCMapper(String fieldName, Class childClass, String childColumn) {
        super(fieldName);
        this.childClass = childClass;
        // Getting no column in the owner's table, it is left out of the owner's column mappers;
        // the link lives in this column of the children's table.
        this.childColumn = childColumn;
    }

    public Class getChildClass() {
        return childClass;
    }

    /**
     * The column of the children's table that holds the owner's id.
     */
    public String getChildColumn() {
        return childColumn;
    }

    public Class[] getRelatedClasses() {
        // Only the child class; the owner's own class is not listed.
        return new Class[]{childClass};
    }
}
