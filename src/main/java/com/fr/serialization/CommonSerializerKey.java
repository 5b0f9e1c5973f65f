package com.fr.serialization;

import com.fr.module.MutableKey;

/**
 * The key under which activators register their serializers.
 */
public class CommonSerializerKey {

    /**
     * All activators share this one key.
     */
    public static final MutableKey<CommonSerializer> KEY = new MutableKey<CommonSerializer>("serializer");
}
