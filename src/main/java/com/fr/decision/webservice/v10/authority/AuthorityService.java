package com.fr.decision.webservice.v10.authority;

import com.fr.decision.config.AuthorityConfig;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's authorities: its settings and the data connections granted to users.
 */
public class AuthorityService {

    private static final AuthorityService INSTANCE = new AuthorityService();

    private final Map<String, Set<String>> connectionGrants = new ConcurrentHashMap<String, Set<String>>();

    public static AuthorityService getInstance() {
        return INSTANCE;
    }

    public AuthorityConfig getAuthorityConfig() {
        return AuthorityConfig.getInstance();
    }

    /**
     * Grants the user (by id) the use of the data connection.
     */
    public void grantConnection(String userId, String connectionName) {
        connectionGrants.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(connectionName);
    }

    /**
     * The names of the data connections granted to the user.
     */
    public Set<String> getGrantedConnections(String userId) {
        Set<String> granted = connectionGrants.get(userId);
        return granted == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(granted);
    }

    private final Map<String, Set<String>> entityGrants = new ConcurrentHashMap<String, Set<String>>();

    /**
     * Grants the holder (a user id or a role id) the authority of the type on the entity.
     */
    public void grantEntityAuth(String holderId, String entityId, int authorityType) {
        entityGrants.computeIfAbsent(holderId, k -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(entityId + ":" + authorityType);
    }

    /**
     * Whether the holder (a user id or a role id) was granted the authority of the type on the
     * entity.
     */
    public boolean hasEntityAuth(String holderId, String entityId, int authorityType) {
        Set<String> granted = entityGrants.get(holderId);
        return granted != null && granted.contains(entityId + ":" + authorityType);
    }
}
