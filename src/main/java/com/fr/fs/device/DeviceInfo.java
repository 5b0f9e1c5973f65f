package com.fr.fs.device;

import com.fr.json.JSONObject;

/**
 * A mobile device a user signs in from, known by its MAC address, and whether it is let in.
 */
public class DeviceInfo {

    private String macAddress;
    private String deviceName;
    private boolean passed;

    public DeviceInfo(String macAddress, String deviceName, boolean passed) {
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.passed = passed;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isPassed() {
        return passed;
    }

    /**
     * Only the pass flag can change after creation; the MAC address that addDeviceInfo matches on
     * stays fixed.
     */
    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * The keys are the attribute names UserDevice uses in fsconfig.xml.
     */
    public JSONObject toJSONObject() {
        return JSONObject.create().put("macAddress", macAddress).put("deviceName", deviceName).put("passed", passed);
    }
}
