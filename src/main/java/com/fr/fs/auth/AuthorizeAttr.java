/*
 * Holds three permission flags and saves them as attributes of one AuthorizeAttr XML element. The
 * grade and edit-report flags are ANDed with the MultiPrivilege license check both when set and
 * when read, so they report false whenever that feature is unsupported. The data-connection flag
 * is stored and returned exactly as given. fillAttrToMap copies the license state and the two
 * gated flags into a parameter map.
 */
package com.fr.fs.auth;

import com.fr.json.JSONException;
import com.fr.license.function.VT4FR;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * 一些带权限设置的项
 */
public class AuthorizeAttr implements XMLable {
	public static final String XML_TAG = "AuthorizeAttr";

    private boolean gradeAuthority = false;
    private boolean editReportAuthority = false;
    private boolean dataConnectionAuthority = false;

    public AuthorizeAttr() {
    }

    public boolean hasMultiPrivilege() {
        return VT4FR.MultiPrivilege.isSupport();
    }

    public boolean isGradeAuthority() {
        return hasMultiPrivilege() && gradeAuthority;
    }

    public void setGradeAuthority(boolean gradeAuthority) {
        // When the feature is unsupported this stores false, so the flag still reads false after
        // the license later allows it, until it is set again.
        this.gradeAuthority = this.hasMultiPrivilege() && gradeAuthority;
    }

    public boolean isEditReportAuthority() {
        return hasMultiPrivilege() && editReportAuthority;
    }

    /**
     * 分级管理下,普通用户是否能修改数据连接
     */
    public boolean isDataConnectionAuthority() {
        // Unlike the other two flags, this value isn't combined with the license check.
        return dataConnectionAuthority;
    }

    /**
     * 分级管理下,设置普通用户是否能修改数据连接
     */
    public void setDataConnectionAuthority(boolean dataConnectionAuthority) {
        this.dataConnectionAuthority = dataConnectionAuthority;
    }

    public void setEditReportAuthority(boolean editReportAuthority) {
        this.editReportAuthority = this.hasMultiPrivilege() && editReportAuthority;
    }

    public void fillAttrToMap(Map<String, Object> paraMap) throws JSONException {
        // hasGradeAuthority carries the license state, not a stored flag. dataConnectionAuthority
        // is not put into the map.
        paraMap.put("hasGradeAuthority", hasMultiPrivilege());
        paraMap.put("gradeAuthority", isGradeAuthority());
        paraMap.put("editReportAuthority", isEditReportAuthority());
    }

    @Override
    public void readXML(XMLableReader reader) {
        // This only acts on an AuthorizeAttr child node. Missing attributes default to false, and
        // going through the setters applies the license gate again to the values read.
        if (reader.isChildNode() && reader.getTagName().equals(XML_TAG)) {
            this.setGradeAuthority(reader.getAttrAsBoolean("gradeAuthority", false));
            this.setEditReportAuthority(reader.getAttrAsBoolean("editReportAuthority", false));
            this.setDataConnectionAuthority(reader.getAttrAsBoolean("dataConnectionAuthority", false));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The raw fields are written rather than the getters. They were already gated when set.
        writer.attr("gradeAuthority", this.gradeAuthority);
        writer.attr("editReportAuthority", this.editReportAuthority);
        writer.attr("dataConnectionAuthority", this.dataConnectionAuthority);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
