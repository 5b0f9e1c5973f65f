package com.fr.file;

/**
 * A cell value that exporters replace with another object before writing it.
 */
public interface ResultChangeWhenExport {

    /**
     * Returns the object that exporters write in place of this one.
     */
    Object changeThis();
}
