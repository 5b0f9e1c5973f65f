package com.fr.web.cache;

/**
 * When the server's web resources last changed: they change only with the server, so this is the
 * time the server started, to the second.
 */
public class ResourceModify {

    private static final ResourceModify INSTANCE = new ResourceModify();

    /**
     * Dropping the milliseconds matches HTTP dates, which carry whole seconds. For example, 12345
     * ms becomes 12000.
     */
    private final long lastModifyTime = System.currentTimeMillis() / 1000L * 1000L;

    public static ResourceModify getInstance() {
        return INSTANCE;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }
}
