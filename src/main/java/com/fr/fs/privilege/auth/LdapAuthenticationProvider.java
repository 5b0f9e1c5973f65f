package com.fr.fs.privilege.auth;

import com.fr.fs.FSConfig;
import com.fr.fs.auth.LdapAuthenticateObjectType;
import com.fr.general.GeneralUtils;
import com.fr.privilege.Authentication;
import com.fr.stable.StringUtils;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import java.util.Hashtable;

/**
 * Checks credentials by binding to the LDAP server that the platform's LDAP authentication type
 * names in fsconfig.xml, as the principal with the password.
 */
public class LdapAuthenticationProvider {

    private static final LdapAuthenticationProvider INSTANCE = new LdapAuthenticationProvider();

    public static LdapAuthenticationProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the bind succeeds; false when the platform is not set to LDAP or no password is
     * given (an empty password would bind anonymously).
     */
    public boolean ldapAuthentication(Authentication authentication) {
        // Looked up on each call rather than kept.
        LdapAuthenticateObjectType type = FSConfig.getProviderInstance().getAuthenticateObjectType(LdapAuthenticateObjectType.class);
        String password = GeneralUtils.objectToString(authentication.getCredentials());
        if (type == null || StringUtils.isEmpty(password)) {
            return false;
        }
        // Hashtable rejects null values, so a setting left null makes put throw
        // NullPointerException instead of returning false.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, type.getContextFactory());
        env.put(Context.PROVIDER_URL, type.getLdapUrl());
        env.put(Context.SECURITY_AUTHENTICATION, type.getAuthentication());
        env.put(Context.SECURITY_PRINCIPAL, GeneralUtils.objectToString(authentication.getPrincipal()));
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put(Context.REFERRAL, type.getReferral());
        try {
            // Opening the context is the bind, and it is closed at once. A wrong password, an
            // unknown principal or an unreachable server all end as false.
            new InitialDirContext(env).close();
            return true;
        } catch (NamingException e) {
            return false;
        }
    }
}
