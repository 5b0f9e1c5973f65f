package com.fr.stable.db.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import java.io.Serializable;

/**
 * An entity stored in the platform database, identified by a text id.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    /**
     * Column name of the id, shared by the mapping below so that queries and the mapping name the
     * same column.
     */
    public static final String COLUMN_ID = "id";

    @Id
    @Column(name = COLUMN_ID)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
