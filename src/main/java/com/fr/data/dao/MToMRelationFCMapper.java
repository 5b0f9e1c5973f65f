package com.fr.data.dao;

/**
 * Many beans to many others, kept as pairs of ids in a relation table shared by both sides.
 */
public class MToMRelationFCMapper extends RelationFCMapper {

    private Class otherClass;

    public MToMRelationFCMapper(String fieldName, Class otherClass) {
        super(fieldName);
        this.otherClass = otherClass;
    }

    public Class[] getRelatedClasses() {
        // A new array on each call, so a caller changing it leaves this mapper untouched.
        return new Class[]{otherClass};
    }
}
