package com.fr.module;

/**
 * Attributes that a module holds and its children read upward.
 */
public enum ModuleAttribute {
    /**
     * Read through Module.getAttribute, which falls back to the nearest parent holding the
     * attribute.
     */
    Version, Level
}
