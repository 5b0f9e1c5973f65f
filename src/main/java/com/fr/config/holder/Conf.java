package com.fr.config.holder;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

import java.util.Objects;

/**
 * Holds one value of a configuration. Once the configuration store has bound it to its
 * configuration, {@link #set} also stores the value in the workspace.
 */
public abstract class Conf<T> implements Cloneable {

    private Class<? extends Configuration> owner;
    private String nameSpace;
    private String property;
    private final Class<?> type;
    protected T value;

    protected Conf(String property, T value, Class<?> type, String nameSpace) {
        this.property = property;
        this.value = value;
        this.type = type;
        this.nameSpace = nameSpace;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        // Until bind gives the holder an owner, a change stays in memory only and nothing is
        // stored.
        if (owner != null) {
            ConfigContext.store(this);
        }
    }

    /**
     * Ties the holder to its configuration's class, namespace and key.
     */
    public void bind(Class<? extends Configuration> owner, String nameSpace, String property) {
        this.owner = owner;
        this.nameSpace = nameSpace;
        this.property = property;
    }

    public Class<? extends Configuration> getOwner() {
        return owner;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * The key the value is stored under, or null until one is given.
     */
    public String getProperty() {
        return property;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Stores a value that was changed in place; only holders of mutable objects have such values.
     */
    public void flush() {
    }

    /**
     * The value as the text that the store keeps, or null for no value.
     */
    public abstract String encode();

    /**
     * Sets the value from the text that {@link #encode} gave, without storing it again.
     */
    public abstract void restore(String text) throws Exception;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the value object and stays bound to the same owner, so
        // its set stores too.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Only the values count: holders of different keys or configurations with equal values are
        // equal, and hashCode keeps the same rule.
        return o instanceof Conf && Objects.equals(value, ((Conf<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
