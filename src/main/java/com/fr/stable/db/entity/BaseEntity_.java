package com.fr.stable.db.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel of BaseEntity.
 */
@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {
    /**
     * The JPA provider fills this in when the persistence unit is built; it is null before then.
     */
    public static volatile SingularAttribute<BaseEntity, String> id;
}
