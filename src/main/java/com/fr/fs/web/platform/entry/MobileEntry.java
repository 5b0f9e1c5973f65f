package com.fr.fs.web.platform.entry;

/**
 * An entry that may be shown on mobile devices: which devices (a bit mask) and its cover.
 */
public interface MobileEntry extends Entry {

    /**
     * Each bit stands for one kind of device; test it with a bitwise and, not with equality.
     */
    long getMobileDeviceConfig();

    void setMobileDeviceConfig(long mobileDeviceConfig);

    String getMobileCoverId();
}
