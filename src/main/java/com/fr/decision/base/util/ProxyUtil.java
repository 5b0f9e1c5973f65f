package com.fr.decision.base.util;

import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps controllers so that each call runs inside the hooks.
 */
public class ProxyUtil {

    /**
     * A proxy of the interface that calls the target between the hooks' before and after, and
     * calls their error hook and rethrows the target's exception when it fails.
     */
    public static Object createProxy(final Object target, Class<?> type, final DataOperatorMethodHooks hooks) {
        // The proxy implements only the given interface, so the target must implement it, and
        // callers must call through that interface.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            hooks.before();
            Object result;
            try {
                // For a void method the result is null.
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The rollback comes before the rethrow, so the caller sees the failure only after
                // the transaction is undone.
                hooks.error();
                // The target's own exception is rethrown, not the reflective wrapper, so callers
                // catch what the target declares.
                throw e.getCause();
            }
            hooks.after();
            return result;
        });
    }
}
