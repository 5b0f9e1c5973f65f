package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ObjConf;
import com.fr.config.holder.impl.SimConf;

/**
 * Makes holders of plain values and beans. A holder made without a key takes the key of its
 * field when the configuration store binds it.
 */
public class Holders {

    public static <T> Conf<T> simple(T value) {
        // The value's own class becomes the type, so the value must not be null; a subclass value
        // gives the subclass as type.
        return new SimConf<T>(null, value, value.getClass(), null);
    }

    public static <T> Conf<T> simple(String property, T value, String nameSpace) {
        return new SimConf<T>(property, value, value.getClass(), nameSpace);
    }

    public static <T> Conf<T> obj(T value, Class<T> type) {
        // The type is given explicitly, so the value may be null here.
        return new ObjConf<T>(null, value, type, null);
    }

    public static <T> Conf<T> obj(String property, T value, Class<T> type, String nameSpace) {
        return new ObjConf<T>(property, value, type, nameSpace);
    }
}
