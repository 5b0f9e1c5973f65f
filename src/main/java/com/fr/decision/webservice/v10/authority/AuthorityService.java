package com.fr.decision.webservice.v10.authority;

import com.fr.decision.config.AuthorityConfig;

/**
 * The platform's authorities: its settings.
 */
public class AuthorityService {

    private static final AuthorityService INSTANCE = new AuthorityService();

    public static AuthorityService getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the shared authority settings; this service holds none of its own.
     */
    public AuthorityConfig getAuthorityConfig() {
        return AuthorityConfig.getInstance();
    }
}
