package com.fr.fs.base.entity;

/**
 * The table mappers of the platform's entities; see {@link PublicEntityDAOConstants}.
 */
public class EntityDAOConstants extends PublicEntityDAOConstants {
}
