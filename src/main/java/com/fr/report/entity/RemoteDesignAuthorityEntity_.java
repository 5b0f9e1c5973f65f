/*
 * JPA static metamodel for RemoteDesignAuthorityEntity. It gives typed attribute handles for path,
 * userName, pathType and userId, which the persistence provider fills in for use in criteria
 * queries.
 */
package com.fr.report.entity;

import com.fr.stable.db.entity.BaseEntity_;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RemoteDesignAuthorityEntity.class)
public abstract class RemoteDesignAuthorityEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<RemoteDesignAuthorityEntity, String> path;
    public static volatile SingularAttribute<RemoteDesignAuthorityEntity, String> userName;
    public static volatile SingularAttribute<RemoteDesignAuthorityEntity, Boolean> pathType;
    public static volatile SingularAttribute<RemoteDesignAuthorityEntity, String> userId;
}
