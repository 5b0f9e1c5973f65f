package com.fr.fs.device;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile devices of one user, kept in fsconfig.xml as a {@code UserDevice} tag with a
 * {@code DeviceInfo} tag per device.
 */
public class UserDevice {

    public static final String XML_TAG = "UserDevice";
    private static final String DEVICE_TAG = "DeviceInfo";

    private String username;
    /**
     * Never replaced, only cleared and refilled by readXML.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

    public UserDevice() {
    }

    public UserDevice(String username, DeviceInfo deviceInfo) {
        this.username = username;
        deviceInfoList.add(deviceInfo);
    }

    public String getUsername() {
        return username;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    /**
     * Adds the device, replacing one with the same MAC address.
     */
    public void addDeviceInfo(DeviceInfo deviceInfo) {
        // A matching device is replaced in its place, so the list keeps the order devices were
        // first added; a new MAC goes at the end.
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (ComparatorUtils.equals(deviceInfoList.get(i).getMacAddress(), deviceInfo.getMacAddress())) {
                deviceInfoList.set(i, deviceInfo);
                return;
            }
        }
        deviceInfoList.add(deviceInfo);
    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            array.put(deviceInfo.toJSONObject());
        }
        return array;
    }

    /**
     * Reads the user's tag and its device tags.
     */
    public void readXML(XMLableReader reader) {
        // Does nothing unless the reader is on a UserDevice tag; the fields then stay as they
        // were.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // Null when the tag has no username attribute.
            username = reader.getAttrAsString("username", null);
            // Cleared so reading into a used object does not keep earlier devices.
            deviceInfoList.clear();
            reader.readXMLObject(child -> {
                if (child.isChildNode() && DEVICE_TAG.equals(child.getTagName())) {
                    // A device without a passed attribute reads as not passed.
                    deviceInfoList.add(new DeviceInfo(child.getAttrAsString("macAddress", null),
                            child.getAttrAsString("deviceName", null), child.getAttrAsBoolean("passed", false)));
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the same attribute names readXML reads, so a written user reads back the same.
        writer.startTAG(XML_TAG).attr("username", username);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            writer.startTAG(DEVICE_TAG).attr("macAddress", deviceInfo.getMacAddress())
                    .attr("deviceName", deviceInfo.getDeviceName()).attr("passed", deviceInfo.isPassed()).end();
        }
        writer.end();
    }
}
