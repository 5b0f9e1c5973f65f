package com.fr.privilege;

/**
 * Credentials given at sign-in: who (the principal, a user name) and the proof (the password).
 */
public class Authentication {

    private Object principal;
    private Object credentials;

    public Authentication(Object principal, Object credentials) {
        this.principal = principal;
        this.credentials = credentials;
    }

    public Object getPrincipal() {
        return principal;
    }

    /**
     * Only the principal can be changed. The credentials stay as given.
     */
    public void setPrincipal(Object principal) {
        this.principal = principal;
    }

    public Object getCredentials() {
        return credentials;
    }
}
