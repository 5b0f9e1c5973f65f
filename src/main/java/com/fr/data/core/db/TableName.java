package com.fr.data.core.db;

import com.fr.data.core.db.dml.Table;

/**
 * A table known by its name, with a description of what it holds.
 */
public class TableName extends Table {

    private String description;

    /**
     * The name is passed to Table; the description is only kept here for reading back.
     */
    public TableName(String name, String description) {
        super(name);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
