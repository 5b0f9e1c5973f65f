package com.fr.base.frpx.pack;

/**
 * What a package is opened for.
 */
public enum PackageAccess {
    /**
     * READ makes createPart throw; WRITE and READ_WRITE both allow it.
     */
    READ, WRITE, READ_WRITE
}
