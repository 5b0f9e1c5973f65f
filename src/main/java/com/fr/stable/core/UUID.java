package com.fr.stable.core;

/**
 * Random unique ids.
 */
public class UUID {

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        // Random version-4 id; its text is 36 characters, in groups of 8-4-4-4-12.
        return new UUID(java.util.UUID.randomUUID());
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
