package com.fr.decision.authority.base.constant.type.authority;

/**
 * The authority to view an entity of the platform.
 */
public class ViewAuthorityType {

    /**
     * The type value of the view authority.
     */
    public static final int TYPE = 1;

    /**
     * Only a holder of the constant; no instances are made.
     */
    private ViewAuthorityType() {
    }
}
