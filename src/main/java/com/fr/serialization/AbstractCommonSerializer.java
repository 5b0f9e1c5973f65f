package com.fr.serialization;

/**
 * Base of the serializers registered under {@link CommonSerializerKey#KEY}.
 */
public abstract class AbstractCommonSerializer implements CommonSerializer {
}
