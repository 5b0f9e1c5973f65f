/*
 * Keeps report server settings as Conf holders under the "CustomConfig" namespace. They cover the
 * privilege cleanup intervals in milliseconds, Excel export sizing, Excel import options, widget
 * checking and printing switches, block display, screen scaling and report prefixes. Most holders
 * are built with an explicit key, a default and this namespace. The Excel import options share one
 * ExcelImportAttr object, and several accessors read or change fields on that object instead of
 * owning a holder. getInstance lazily obtains the instance from ConfigContext and caches it.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;

public class CustomConfig extends Configuration {

    private static volatile CustomConfig customConfig = null;
    // 保存权限清理间隔
    private static final long DEFAULT_DIGITAL_PRIVILEGE = 1000 * 90;
    /**
     * The defaults are in milliseconds: 1000 * 90 = 90 000 ms (90 seconds) for the digital
     * timeout, and 1000 * 60 * 20 = 1 200 000 ms (20 minutes) for the username timeout.
     */
    private static final long DEFAULT_USERNAME_PRIVILEGE = 1000 * 60 * 20;

    private static final String PRIVILEGE_TIMEOUT_XML = "privilegeTimeout";
    private static final String DIGITAL_PRIVILEGE_XML = "digitalPrivilegeTimeout";
    private static final String USERNAME_PRIVILEGE_XML = "usernamePrivilegeTimeout";
    private static final String EXPORT_FULL_IMAGE = "exportFullImage";
    private static final String EXCEL_ADJUST = "excelAdjust";
    /**
     * This is public and is also the storage key of the reportPrefix holder below.
     */
    public static final String REPORT_PREFIX = "reportPrefix";

    /**
     * getNameSpace() is called while the field initializers run, before any constructor body. That
     * works because it returns a constant string and reads no instance state.
     */
    private Conf<Long> digitalPrivilegeTimeout = Holders.simple(DIGITAL_PRIVILEGE_XML, DEFAULT_DIGITAL_PRIVILEGE, getNameSpace());
    private Conf<Long> usernamePrivilegeTimeout = Holders.simple(USERNAME_PRIVILEGE_XML, DEFAULT_USERNAME_PRIVILEGE, getNameSpace());

    private Conf<Boolean> exportFullImg4Excel = Holders.simple("exportFullImg4Excel", false, getNameSpace());
    /**
     * The keys are built by concatenation: EXCEL_ADJUST + "Height" gives "excelAdjustHeight", and
     * EXCEL_ADJUST + "Width" gives "excelAdjustWidth".
     */
    private Conf<Float> excelAdjustHeight = Holders.simple(EXCEL_ADJUST + "Height", 20.1f, getNameSpace());
    private Conf<Double> excelAdjustWidth = Holders.simple(EXCEL_ADJUST + "Width", 34.742d, getNameSpace());

    private Conf<Boolean> checkWidget = Holders.simple("checkWidget", false, getNameSpace());

    private Conf<Boolean> printWidget = Holders.simple("printWidget", false, getNameSpace());

    private Conf<Boolean> polyBlocksShowInOne = Holders.simple("polyBlocksShowInOne", true, getNameSpace());

    /**
     * Unlike the other entries in this class, this holder is given only its default, with no key
     * or namespace.
     */
    private Conf<Boolean> screenScaleEnabled = Holders.simple(true);

    private Conf<String> reportPrefix = Holders.simple(REPORT_PREFIX, "", getNameSpace());
    private Conf<String> preReportPrefix = Holders.simple("preReportPrefix", "", getNameSpace());

    private Conf<Boolean> readDialectAgain = Holders.simple("readDialectAgain", false, getNameSpace());

    /**
     * One object holder carries all the Excel import options. isImportDoubleDir, isExcelMatchTitle
     * and isShowImportValue and their setters all go through it.
     */
    private Conf<ExcelImportAttr> excelImportAttr = Holders.obj("excelImportAttr", new ExcelImportAttr(), ExcelImportAttr.class, getNameSpace());



    /**
     * On first use the instance comes from ConfigContext and is kept in the volatile field, and
     * later calls return the cached one.
     */
    public static CustomConfig getInstance() {
        if (customConfig == null) {
            customConfig = (CustomConfig) ConfigContext.getConfigInstance(CustomConfig.class);
        }
        return customConfig;
    }

    public long getUsernamePrivilegeTimeout() {
        return usernamePrivilegeTimeout.get();
    }

    public void setUsernamePrivilegeTimeout(long v) {
        usernamePrivilegeTimeout.set(v);
    }

    public long getDigitalPrivilegeTimeout() {
        return digitalPrivilegeTimeout.get();
    }

    public void setDigitalPrivilegeTimeout(long v) {
		digitalPrivilegeTimeout.set(v);
    }

    public boolean isImportDoubleDir() {
       return excelImportAttr.get().isImportDouble();
    }

    /**
     * Sets the flag on the object currently held by excelImportAttr rather than calling set on the
     * holder, so the holder keeps the same ExcelImportAttr instance.
     */
    public void setImportDoubleDir(boolean importDoubleDir) {
        excelImportAttr.get().setImportDouble(importDoubleDir);
    }

    public boolean isCheckWidget() {
        return checkWidget.get();
    }

    public void setCheckWidget(boolean v) {
        checkWidget.set(v);
    }

    public boolean isExcelMatchTitle() {
        return excelImportAttr.get().isImportMatchTitle();
    }

    public void setExcelMatchTitle(boolean excelMatchTitle) {
        excelImportAttr.get().setImportMatchTitle(excelMatchTitle);
    }

    public boolean isExportFullImg4Excel() {
        return exportFullImg4Excel.get();
    }

    public void setExportFullImg4Excel(boolean exportFullImg4Excel) {
        this.exportFullImg4Excel.set(exportFullImg4Excel);
    }

    public float getExcelAdjustHeight() {
        return excelAdjustHeight.get();
    }

    public void setExcelAdjustHeight(float excelAdjustHeight) {
        this.excelAdjustHeight.set(excelAdjustHeight);
    }

    public double getExcelAdjustWidth() {
        // When AutoChangeLineAndDrawManager has a process registered, its value takes precedence
        // over the stored width.
        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
        if (process != null) {
            return process.getExcelAdjustHeight();
        }
        // With no process registered, this returns the stored width, which is 34.742 unless
        // changed.
        return excelAdjustWidth.get();
    }

    public void setExcelAdjustWidth(double excelAdjustWidth) {
        this.excelAdjustWidth.set(excelAdjustWidth);
    }

    public boolean isPrintWidget() {
        return printWidget.get();
    }

    public void setPrintWidget(boolean printWidget) {
        this.printWidget.set(printWidget);
    }

    public boolean isPolyBlocksShowInOne() {
        return polyBlocksShowInOne.get();
    }

    public void setPolyBlocksShowInOne(boolean polyBlocksShowInOne) {
        this.polyBlocksShowInOne.set(polyBlocksShowInOne);
    }

    public boolean isScreenScaleEnabled() {
        return screenScaleEnabled.get();
    }

    public void setScreenScaleEnabled(boolean screenScaleEnabled) {
        this.screenScaleEnabled.set(screenScaleEnabled);
    }

    public String getReportPrefix() {
        return reportPrefix.get();
    }

    public void setReportPrefix(String reportPrefix) {
        this.reportPrefix.set(reportPrefix);
    }

    public String getPreReportPrefix() {
        return preReportPrefix.get();
    }

    public void setPreReportPrefix(String preReportPrefix) {
        this.preReportPrefix.set(preReportPrefix);
    }

    /**
     * 获取excel导入属性的配置信息
     */
    public ExcelImportAttr getExcelImportAttr() {
        return excelImportAttr.get();
    }

    /**
     * Replaces the whole import options object, so any flags set earlier through the individual
     * setters are replaced along with it.
     */
    public void setExcelImportAttr(ExcelImportAttr attr) {
        this.excelImportAttr.set(attr);
    }

    public boolean isReadDialectAgain() {
        return readDialectAgain.get();
    }

    public void setReadDialectAgain(boolean readDialectAgain) {
        this.readDialectAgain.set(readDialectAgain);
    }

    public boolean isShowImportValue() {
        return excelImportAttr.get().isShowValue();
    }

    public void setShowImportValue(boolean showImportValue) {
        // Like the other import flags, this writes into the shared ExcelImportAttr object instead
        // of a holder of its own.
        excelImportAttr.get().setShowValue(showImportValue);
    }

    @Override
    public String getNameSpace() {
        return "CustomConfig";
    }
}
