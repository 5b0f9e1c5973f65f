/*
 * Forwards each getter and setter to CustomConfig.getInstance(), so reads and writes made through
 * either class reach the same stored settings. It stores no settings itself and looks up the
 * configuration instance on every call. getExcelAdjustHeight adds one step: it checks for an
 * AutoChangeLineAndDrawProcess first and only then falls back to CustomConfig. The width path gets
 * the same kind of check inside CustomConfig.getExcelAdjustWidth.
 */
package com.fr.base;

import com.fr.stable.fun.AutoChangeLineAndDrawProcess;

public class CustomConfigManager {
	private static CustomConfigManager configManager= null;
	
	/**
	 * Uses double-checked locking. The outer check skips the lock once the manager exists, and the
	 * inner check stops two threads that both saw null from each creating a manager.
	 */
	public static CustomConfigManager getInstance(){
		if (configManager == null) {
            synchronized (CustomConfigManager.class) {
            	if(configManager == null){
            		configManager = new CustomConfigManager();
            	}
            }
		}
		return configManager;
	}

    /**
     * The value is in milliseconds and defaults to 20 minutes in CustomConfig.
     */
    public long getUsernamePrivilegeTimeout() {
        return CustomConfig.getInstance().getUsernamePrivilegeTimeout();
    }
    
    public  void  setUsernamePrivilegeTimeout(long v) {
    	CustomConfig.getInstance().setUsernamePrivilegeTimeout(v);;
    }

    /**
     * The value is in milliseconds and defaults to 90 seconds in CustomConfig.
     */
    public long getDigitalPrivilegeTimeout() {
        return CustomConfig.getInstance().getDigitalPrivilegeTimeout();
    }

    public void setDigitalPrivilegeTimeout(long v) {
		CustomConfig.getInstance().setDigitalPrivilegeTimeout(v);;
    }


    /**
     * This flag is not a holder of its own. CustomConfig reads it from the shared ExcelImportAttr
     * object.
     */
    public boolean isImportDoubleDir() {
        return CustomConfig.getInstance().isImportDoubleDir();
    }

    public void setImportDoubleDir(boolean importDoubleDir) {
        CustomConfig.getInstance().setImportDoubleDir(importDoubleDir);;
    }

    public boolean isCheckWidget() {
        return CustomConfig.getInstance().isCheckWidget();
    }

    public void setCheckWidget(boolean v) {
        CustomConfig.getInstance().setCheckWidget(v);
    }


    public boolean isExcelMatchTitle() {
        return CustomConfig.getInstance().isExcelMatchTitle();
    }

    public void setExcelMatchTitle(boolean excelMatchTitle) {
        CustomConfig.getInstance().setExcelMatchTitle(excelMatchTitle);
    }

    public boolean isExportFullImg4Excel() {
        return CustomConfig.getInstance().isExportFullImg4Excel();
    }

    public void setExportFullImg4Excel(boolean exportFullImg4Excel) {
        CustomConfig.getInstance().setExportFullImg4Excel(exportFullImg4Excel);;
    }


    /**
     * A registered process takes precedence over the stored value. Only when none is registered
     * does this return CustomConfig's height, which is 20.1 by default.
     * CustomConfig.getExcelAdjustHeight makes no such check.
     */
    public  float getExcelAdjustHeight(){
        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
        if (process != null) {
            return process.getExcelAdjustHeight();
        }
    	return CustomConfig.getInstance().getExcelAdjustHeight();
    }
    
    public void  setExcelAdjustHeight(float h){
    	CustomConfig.getInstance().setExcelAdjustHeight(h);
    }


    /**
     * No extra check is needed here, because CustomConfig.getExcelAdjustWidth already looks for a
     * registered process before falling back to its stored width.
     */
    public double getExcelAdjustWidth(){
    	return CustomConfig.getInstance().getExcelAdjustWidth();
    }

    public void setExcelAdjustWidth(double h){
        CustomConfig.getInstance().setExcelAdjustWidth(h);
    }

    public boolean isPrintWidget(){
        return CustomConfig.getInstance().isPrintWidget();
    }

    public void setPrintWidget(boolean v){
        CustomConfig.getInstance().setPrintWidget(v);
    }

    public boolean  isPolyBlocksShowInOne(){
    	return CustomConfig.getInstance().isPolyBlocksShowInOne();
    }
    
    public void setPolyBlocksShowInOne(boolean v){
    	CustomConfig.getInstance().setPolyBlocksShowInOne(v);
    }

    public String getReportPrefix() {
        return CustomConfig.getInstance().getReportPrefix();
    }

    public void setReportPrefix(String reportPrefix) {
        CustomConfig.getInstance().setReportPrefix(reportPrefix);
    }

    public String getPreReportPrefix() {
        return CustomConfig.getInstance().getPreReportPrefix();
    }

    public void setPreReportPrefix(String preReportPrefix) {
        CustomConfig.getInstance().setPreReportPrefix(preReportPrefix);
    }


    public ExcelImportAttr getExcelImportAttr() {
       return CustomConfig.getInstance().getExcelImportAttr();
    }

    /**
     * This replaces the whole ExcelImportAttr in CustomConfig, including the flags that the
     * individual import setters change.
     */
    public void setExcelImportAttr(ExcelImportAttr importAttr) {
         CustomConfig.getInstance().setExcelImportAttr(importAttr);
    }


    public boolean isReadDialectAgain() {
        return CustomConfig.getInstance().isReadDialectAgain();
    }

    public void setReadDialectAgain(boolean readDialectAgain) {
        CustomConfig.getInstance().setReadDialectAgain(readDialectAgain);
    }

    public boolean isShowImportValue() {
        return CustomConfig.getInstance().isShowImportValue();
    }

    /**
     * Writes into the shared import options object through CustomConfig, the same object that
     * getExcelImportAttr returns from its holder.
     */
    public void setShowImportValue(boolean showImportValue) {
        CustomConfig.getInstance().setShowImportValue(showImportValue);
    }
}
