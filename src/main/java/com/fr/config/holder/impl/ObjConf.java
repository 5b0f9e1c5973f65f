package com.fr.config.holder.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;

import java.util.Objects;

/**
 * Holds a bean, stored as the JSON of its properties. A change made to the bean in place is
 * stored at the next read of the holder, or when the store is flushed.
 */
public class ObjConf<T> extends Conf<T> {

    /**
     * Unknown JSON properties are skipped, so text stored from a bean with more properties still
     * reads back.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The text last stored or read back, to tell a bean changed in place.
     */
    private String stored;

    public ObjConf(String property, T value, Class<T> type, String nameSpace) {
        super(property, value, type, nameSpace);
    }

    @Override
    public T get() {
        // Stores any change made to the bean in place before handing it out.
        flush();
        return value;
    }

    @Override
    public void set(T value) {
        super.set(value);
        // Recorded after storing, so the next flush sees no change.
        stored = encode();
    }

    @Override
    public void bind(Class<? extends Configuration> owner, String nameSpace, String property) {
        super.bind(owner, nameSpace, property);
        // The text at binding is what later flushes compare with.
        stored = encode();
    }

    /**
     * Stores the bean when it was changed in place since it was last stored.
     */
    @Override
    public void flush() {
        // Unbound holders never store; every flush, and so every get, serializes the bean to
        // compare.
        if (getOwner() != null && !Objects.equals(encode(), stored)) {
            set(value);
        }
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
        // The text as read is the baseline, so reading back does not store again.
        stored = text;
    }
}
