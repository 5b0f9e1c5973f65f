/*
 * Holds a data source name and a column key for a form binding, and builds one from text in either
 * of two forms: a JSON object with Name and Key fields, or the older dotted form such as
 * 'dataSet1.account'. String2DataBinding fills a fresh instance and strips the source prefix from
 * the key when the key repeats it. It returns a fresh empty binding unless both parts end up
 * non-empty.
 */
package com.fr.form.data;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.Serializable;

/**
 * 表单绑定数据对象
 */
public class DataBinding implements Serializable {
    public static final String NAME = "Name";
    public static final String KEY = "Key";
    // 数据源的名字
    private String dataSourceName;
    // 从数据源得到的列名
    private String dataBindingKey;
    /**
     * Shared instance whose fields are both null, so validate() returns false for it.
     */
    public static DataBinding empty = new DataBinding();

    private DataBinding() {
    }

    public DataBinding(String[][] arr) {
        // Only the first row is read: arr[0][0] becomes the source name and arr[0][1] the key, so
        // an empty array or a first row shorter than two throws ArrayIndexOutOfBoundsException.
        this(arr[0][0], arr[0][1]);
    }

    public DataBinding(String dataSourceName, String dataBindingKey) {
        this.dataBindingKey = dataBindingKey;
        this.dataSourceName = dataSourceName;
    }

    /**
     * 把字符串转换为dataBinding, 老的dataBindingName是以Name.Key比如'dataSet1.account'的形式;新的格式为Json 可以扩展
     * @param name 字符串，名字
     * @return 返回数据绑定，没有返回空
     */
    public static DataBinding String2DataBinding(String name) {
        // Null, empty or whitespace-only text yields a binding with both fields null.
        if (StringUtils.isBlank(name)) {
            return new DataBinding();
        }
        DataBinding dataBinding = new DataBinding();
        try {
            // Text that does not parse as a JSON object falls through to the catch block, which
            // treats it as the old dotted format.
            JSONObject jo = new JSONObject(name);
            if (jo.has(NAME)) {
                dataBinding.setDataSourceName(jo.getString(NAME));
            }
            if (jo.has(KEY)) {
                dataBinding.setDataBindingKey(jo.getString(KEY));
            }
        } catch (Exception e) {
            // 老格式的DataBinding
            String[] dataField = name.split("\\.");
            // For 'dataSet1.account' the split gives two parts, so the source becomes dataSet1 and
            // the key keeps the whole text until the prefix is cut below; text with no dot is only
            // logged and ends as an empty binding.
            if (dataField.length > 1) {
                dataBinding.setDataSourceName(dataField[0]);
                dataBinding.setDataBindingKey(name);
            } else {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        // Cuts the source name and its dot off the key: source dataSet1 with key dataSet1.account
        // gives key account, and a JSON key ds.a.b under source ds gives a.b.
        if (validDataBinding(dataBinding)) {
            dataBinding.dataBindingKey = dataBinding.dataBindingKey.substring(dataBinding.dataSourceName.length() + 1, dataBinding.dataBindingKey.length());
        }
        return dataBinding.validate() ? dataBinding : new DataBinding();
    }

    /**
     * 有的dataBinding同时有老的dataBinding 和新的dataBinding 需要去掉前面的部分
     * @param dataBinding 数据绑定
     * @return 若同时有老的新的，则为true
     */
    private static boolean validDataBinding(DataBinding dataBinding) {
        // True only when the key has a dot and the part before its first dot equals the source
        // name, e.g. key ds.col with source ds; key col gives false.
        if (StringUtils.isNotEmpty(dataBinding.dataBindingKey) && dataBinding.dataBindingKey.split("\\.").length > 1 && ComparatorUtils.equals(dataBinding.dataBindingKey.split("\\.")[0], dataBinding.dataSourceName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有效对象
     * @return 如果dataBindingKey与dataSourceName均不为空， 则表示该对象有效
     */
    public boolean validate() {
        return StringUtils.isNotEmpty(this.dataSourceName) && StringUtils.isNotEmpty(this.dataBindingKey);
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataBindingKey(String dataBindingKey) {
        this.dataBindingKey = dataBindingKey;
    }

    public String getDataBindingKey() {
        return dataBindingKey;
    }

    /**
     * 判断两个DataBinding是否相等
     * @param o 对象
     * @return 如果两个DataBinding是否相等
     */
    public boolean equals(Object o) {
        return o instanceof DataBinding && ComparatorUtils.equals(((DataBinding) o).dataSourceName, dataSourceName) && ComparatorUtils.equals(((DataBinding) o).dataBindingKey, dataBindingKey);
    }

    /**
     * 打印当前的DataBinding
     */
    public String toString() {
        // Source ds and key col print as {Name:ds,Key:col}; the comma appears only when both are
        // non-blank, and two blank fields print {}.
        return "{" + (StringUtils.isBlank(getDataSourceName()) ? "" : NAME + ":" + getDataSourceName()) + ((!StringUtils.isBlank(getDataSourceName()) && !StringUtils.isBlank(getDataBindingKey())) ? "," : "") + (StringUtils.isBlank(getDataBindingKey()) ? "" : KEY + ":" + getDataBindingKey()) + "}";
    }

}
