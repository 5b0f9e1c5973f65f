package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

/**
 * A device (known by its MAC address) a user signs in from, and whether it was let in; kept in
 * USERDEVICEINFO.
 */
public class UserDeviceInfo extends DAOBean {

    private String username;
    private String macAddress;
    private String deviceName;
    private boolean passed;

    public UserDeviceInfo() {
    }

    public UserDeviceInfo(String username, String macAddress, String deviceName, boolean passed) {
        this.username = username;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.passed = passed;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    protected int hashCode4Properties() {
        // Uses only the user name and MAC address. Equality checks those two and more, so equal
        // records always hash alike.
        return (username == null ? 0 : username.hashCode()) * 31 + (macAddress == null ? 0 : macAddress.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof UserDeviceInfo)) {
            return false;
        }
        UserDeviceInfo other = (UserDeviceInfo) obj;
        // A different device name or passed flag makes two records unequal, even for the same user
        // and MAC address.
        return ComparatorUtils.equals(other.username, username) && ComparatorUtils.equals(other.macAddress, macAddress)
                && ComparatorUtils.equals(other.deviceName, deviceName) && other.passed == passed;
    }
}
