package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.XmlConf;
import com.fr.config.holder.impl.xml.XmlMapConf;

import java.util.Map;

/**
 * Makes holders of objects that are stored as their own XML.
 */
public class XmlHolders {

    public static <T> Conf<T> obj(T value, Class<T> type) {
        // The value's class must write and read itself as XML and have a no-argument constructor,
        // since XmlConf encodes and restores it that way.
        return new XmlConf<T>(null, value, type, null);
    }

    public static <T> Conf<T> obj(String property, T value, Class<T> type, String nameSpace) {
        return new XmlConf<T>(property, value, type, nameSpace);
    }

    public static <K, V, T extends Map<K, V>> XmlMapConf<T> map(T value, Class<K> keyType, Class<V> valueType) {
        // The map must not be null: its own class becomes the holder's type.
        return new XmlMapConf<T>(null, value, keyType, valueType, null);
    }

    public static <K, V, T extends Map<K, V>> XmlMapConf<T> map(String property, T value, Class<K> keyType, Class<V> valueType, String nameSpace) {
        return new XmlMapConf<T>(property, value, keyType, valueType, nameSpace);
    }
}
