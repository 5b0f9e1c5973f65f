package com.fr.fs.auth;

import com.fr.privilege.Authentication;
import com.fr.stable.xml.XMLable;

/**
 * How a user's sign-in is checked: by the platform itself, by a remote HTTP service or by an LDAP
 * server. The chosen type is kept in fsconfig.xml.
 */
public interface AuthenticateObjectType extends XMLable {

    /**
     * Whether the credentials are accepted.
     */
    boolean authentication(Authentication basicAuth) throws Exception;

    /**
     * Whether users of the platform may be added without a password of their own, as the password
     * is checked elsewhere.
     */
    boolean authenticationWithoutPassword();

    /**
     * The key the type is registered under in {@link AuthenticateObjectTypeBuilder}.
     */
    String markType();
}
