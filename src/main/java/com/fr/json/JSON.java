package com.fr.json;

/**
 * A JSON value that is either an object or an array.
 */
public interface JSON {

    /**
     * Kind of a JSON object.
     */
    int OBJECT = 0;

    /**
     * Kind of a JSON array.
     */
    int ARRAY = 1;
}
