package com.fr.config.holder.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.config.holder.Conf;

/**
 * Holds a bean, stored as the JSON of its properties.
 */
public class ObjConf<T> extends Conf<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public ObjConf(String property, T value, Class<T> type, String nameSpace) {
        super(property, value, type, nameSpace);
    }

    @Override
    public String encode() {
        try {
            return value == null ? null : MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restore(String text) throws Exception {
        this.value = (T) MAPPER.readValue(text, getType());
    }
}
