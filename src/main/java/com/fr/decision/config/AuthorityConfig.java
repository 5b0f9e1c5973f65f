package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Arrays;

/**
 * The platform's authority settings.
 */
public class AuthorityConfig extends DefaultConfiguration {

    /**
     * Whether users may only use the data connections granted to them.
     */
    private Conf<Boolean> dataConnectAuth = Holders.simple(false);
    /**
     * The authorities granted on the platform's entities, each as "holder id:entity id:authority
     * type", the holder being a user id or a role id.
     */
    private Conf<String[]> entityAuths = Holders.obj(new String[0], String[].class);

    /**
     * The cast holds because the instance is looked up by this same class.
     */
    public static AuthorityConfig getInstance() {
        return (AuthorityConfig) ConfigContext.getConfigInstance(AuthorityConfig.class);
    }

    public boolean isDataConnectAuth() {
        return dataConnectAuth.get();
    }

    public void setDataConnectAuth(boolean on) {
        dataConnectAuth.set(on);
    }

    /**
     * Grants the holder (a user id or a role id) the authority of the type on the entity.
     */
    public void grantEntityAuth(String holderId, String entityId, int authorityType) {
        // The stored array is not changed in place. A longer copy holding the new grant replaces
        // it.
        String[] granted = entityAuths.get();
        String[] more = Arrays.copyOf(granted, granted.length + 1);
        // Granting the same authority twice adds a second, equal entry. hasEntityAuth still
        // answers true.
        more[granted.length] = entityAuth(holderId, entityId, authorityType);
        entityAuths.set(more);
    }

    /**
     * Whether the holder (a user id or a role id) was granted the authority of the type on the
     * entity.
     */
    public boolean hasEntityAuth(String holderId, String entityId, int authorityType) {
        // An exact match on the whole entry string; there is no matching by prefix or wildcard.
        return Arrays.asList(entityAuths.get()).contains(entityAuth(holderId, entityId, authorityType));
    }

    private static String entityAuth(String holderId, String entityId, int authorityType) {
        // For example, holder "u1", entity "e9" and type 1 give "u1:e9:1".
        return holderId + ":" + entityId + ":" + authorityType;
    }
}
