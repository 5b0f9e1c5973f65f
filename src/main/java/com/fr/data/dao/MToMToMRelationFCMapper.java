package com.fr.data.dao;

/**
 * Relates a bean to pairs of two other beans (a user to a department and a post), kept as triples
 * of ids in a relation table shared by all three sides.
 */
public class MToMToMRelationFCMapper extends RelationFCMapper {

    private Class firstClass;
    private Class secondClass;

    public MToMToMRelationFCMapper(String fieldName, Class firstClass, Class secondClass) {
        super(fieldName);
        this.firstClass = firstClass;
        this.secondClass = secondClass;
    }

    public Class[] getRelatedClasses() {
        // The first class comes before the second, in constructor order; a new array on each call.
        return new Class[]{firstClass, secondClass};
    }
}
