package com.fr.workspace.pool;

import java.util.List;

/**
 * An RPC implementation registered for its interface, for one kind of designer or (with no type)
 * for both.
 */
public class WorkPRCRegister<T> {

    private final WorkRPCType type;
    private final Class<T> clazz;
    private final T impl;

    private WorkPRCRegister(WorkRPCType type, Class<T> clazz, T impl) {
        this.type = type;
        this.clazz = clazz;
        this.impl = impl;
    }

    public static <T> WorkPRCRegister<T> wrap(WorkRPCType type, Class<T> clazz, T impl) {
        return new WorkPRCRegister<T>(type, clazz, impl);
    }

    public static <T> WorkPRCRegister<T> wrap(Class<T> clazz, T impl) {
        // With no type, the implementation serves both kinds of designer.
        return new WorkPRCRegister<T>(null, clazz, impl);
    }

    public WorkRPCType getType() {
        return type;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public T getImpl() {
        return impl;
    }

    /**
     * The implementation of the interface registered for the kind of designer, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(List<WorkPRCRegister> registers, Class<T> clazz, WorkRPCType type) {
        for (WorkPRCRegister register : registers) {
            // Interfaces match by identity, not by subtype. The first match in list order wins, so
            // for one interface a typed and an untyped register depend on their order.
            if (register.clazz == clazz && (register.type == null || register.type == type)) {
                return (T) register.impl;
            }
        }
        return null;
    }
}
