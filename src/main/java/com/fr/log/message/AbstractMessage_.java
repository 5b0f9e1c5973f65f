package com.fr.log.message;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The static metamodel of AbstractMessage.
 */
@StaticMetamodel(AbstractMessage.class)
public abstract class AbstractMessage_ {

    /**
     * Set by the JPA provider when the persistence unit starts; null before that.
     */
    public static volatile SingularAttribute<AbstractMessage, Long> time;
}
