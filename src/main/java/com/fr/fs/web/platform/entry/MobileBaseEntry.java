/*
 * Adds mobile settings to an entry: a device configuration for the entry and one for its parent,
 * both starting at 7, plus a cover id. createJSONConfig appends these three keys to the base JSON,
 * and parseJSON reads them back, picking a random cover letter when no cover is given.
 * hashCode4Properties and equals4Properties include all three fields. Unlike BaseEntry's version,
 * setMobileCoverId here actually stores the value.
 */
package com.fr.fs.web.platform.entry;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.sql.Types;
import java.util.Random;

/**
 * 移动平台文件的基类
 */
public abstract class MobileBaseEntry extends BaseEntry implements MobileEntry {
    public static final String MOBILEDEVICECONFIG = "mobileDeviceConfig";
    public static final String PARENTDEVICECONFIG = "parentDeviceConfig";
    public static final String MOBILECOVERID = "mobileCoverId";
    public static final int MOBILECOVERIDTYPE = Types.VARCHAR;
    public static final int MOBILEDEVICECONFIGTYPE = Types.INTEGER;
    public static final int PARENTDEVICECONFIGTYPE = Types.INTEGER;

    /**
     * Entries built through the constructors keep this value, as does parseJSON when the key is
     * absent.
     */
    private long mobileDeviceConfig = 7L;

    private long parentDeviceConfig = 7L;

    private String mobileCoverId;


    public MobileBaseEntry() {
        super();
    }

    public MobileBaseEntry(String name) {
        super(name);
    }

    public MobileBaseEntry(String name, String description) {
        super(name, description);
    }

    @Override
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = super.createJSONConfig();
        // Because BaseEntry.createShowJSONConfig calls createJSONConfig, these keys also appear in
        // the shown form unless a subclass overrides that method.
        jo.put(MOBILEDEVICECONFIG, this.getMobileDeviceConfig());
        jo.put(PARENTDEVICECONFIG, this.getParentDeviceConfig());
        jo.put(MOBILECOVERID, this.getMobileCoverId());
        return jo;
    }

    @Override
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);

        if (jo.has(MOBILEDEVICECONFIG)) {
            // optLong is reached only after has() succeeds, so a missing key leaves the field at
            // its previous value instead of resetting it.
            this.setMobileDeviceConfig(jo.optLong(MOBILEDEVICECONFIG));
        }

        if(jo.has(PARENTDEVICECONFIG)){
            this.setParentDeviceConfig(jo.optLong(PARENTDEVICECONFIG));
        }

        // A missing key gives a new random letter from 'a' to 'z'; for example, nextInt(26)
        // returning 2 gives 'c'. So parsing the same JSON twice can produce entries whose cover
        // ids, hashes and equality differ.
        if (jo.has(MOBILECOVERID)) {
            this.setMobileCoverId(jo.optString(MOBILECOVERID));
        }else {
            // 未指定封面时随机取一个小写字母作为封面
            this.setMobileCoverId(String.valueOf((char) ('a' + (new Random().nextInt(26)))));
        }
    }

    /**
     * 获取移动设备配置
     *
     * @return 整型数字
     */
    @Override
    public long getMobileDeviceConfig() {
        return mobileDeviceConfig;
    }

    /**
     * 设置移动设备配置
     *
     * @param mobileDeviceConfig 移动设备配置
     */
    @Override
    public void setMobileDeviceConfig(long mobileDeviceConfig) {
        this.mobileDeviceConfig = mobileDeviceConfig;
    }

    /**
     * 获取父项的移动设备配置
     * @return 父项的移动设备配置
     */
    public long getParentDeviceConfig() {
        return parentDeviceConfig;
    }

    /**
     * 设置父项的移动设备配置
     * @param parentDeviceConfig 父项的移动设备配置
     */
    public void setParentDeviceConfig(long parentDeviceConfig) {
        this.parentDeviceConfig = parentDeviceConfig;
    }


    /**
     * 封面名字
     *
     * @return 封面名字
     */
    @Override
    public String getMobileCoverId() {
        return mobileCoverId;
    }

    /**
     * 设置封面
     *
     * @param coverId 封面
     */
    @Override
    public void setMobileCoverId(String coverId) {
        this.mobileCoverId = coverId;
    }

    @Override
    protected int hashCode4Properties() {
        int result = super.hashCode4Properties();
        // Folds each long into an int the same way BaseEntry does, then mixes in the cover id,
        // with null adding 0.
        result = 31 * result + (int) (this.mobileDeviceConfig ^ (this.mobileDeviceConfig >>> 32));
        result = 31 * result + (int) (this.parentDeviceConfig ^ (this.parentDeviceConfig >>> 32));
        result = 31 * result
                + ((this.mobileCoverId == null) ? 0 : this.mobileCoverId.hashCode());
        return result;
    }

    @Override
    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof MobileBaseEntry)) return false;
        MobileBaseEntry baseEntry = (MobileBaseEntry) obj;
        return super.equals4Properties(obj)
                && this.mobileDeviceConfig == baseEntry.mobileDeviceConfig
                && this.parentDeviceConfig == baseEntry.parentDeviceConfig
                && ComparatorUtils.equals(mobileCoverId, baseEntry.mobileCoverId);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Adds no copying of its own; the clone comes entirely from the superclass chain.
        MobileBaseEntry mobileBaseEntry = (MobileBaseEntry) super.clone();
        return mobileBaseEntry;
    }
}
