package com.fr.intelli.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose use is counted in the usage records, under the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Focus {

    /**
     * Kept at run time so that it can be read by reflection; uses are counted under this id.
     */
    String id();

    String text();

    Original source();
}
