/*
 * Maps string keys to AuthenticateObjectType classes and builds a fresh instance by key. Three
 * keys are registered when the class loads, and register adds more. build falls back to the
 * default type for an unknown key or when reflective construction fails.
 */
package com.fr.fs.auth;

import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthenticateObjectTypeBuilder {

    private static Map<String, Class<? extends AuthenticateObjectType>> map = new ConcurrentHashMap<String, Class<? extends AuthenticateObjectType>>();

    static {
        map.put("default", DefaultAuthenticateObjectType.class);
        map.put("http", HttpAuthenticateObjectType.class);
        map.put("ldap", LdapAuthenticateObjectType.class);
    }

    /**
     * A key already present throws, so the built-in keys default, http and ldap can't be replaced.
     */
    public static void register(String key, Class<? extends AuthenticateObjectType> authenticateObjectTypeClass) {

        if (map.containsKey(key)) {
            throw new RuntimeException("Duplicate key!");
        } else {
            map.put(key, authenticateObjectTypeClass);
        }
    }

    /**
     * Each call creates a new object through the no-arg constructor. For example, build("ldap")
     * gives a new LdapAuthenticateObjectType, while an unregistered key gives a
     * DefaultAuthenticateObjectType. A null key makes ConcurrentHashMap.get throw
     * NullPointerException.
     */
    public static AuthenticateObjectType build(String key) {
        Class<? extends AuthenticateObjectType> clazz = map.get(key);
        if (clazz == null) {
            clazz = DefaultAuthenticateObjectType.class;
        }
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // 如果上面不成功，返回默认配置
        return new DefaultAuthenticateObjectType();
    }
}
