/*
 * Holds the print options: five boolean popup and paper-fit switches and one print-settings data
 * object, each in a Conf holder with a default. Callers get the shared instance through
 * getInstance, which asks ConfigContext and caches the result; getters and setters read and write
 * the holders. readXML and writeXML map the switches to XML attributes under the same names as
 * their identifiers and nest the settings data, while clone, equals and hashCode cover all six
 * holders.
 */
package com.fr.config;

import com.fr.base.print.PrintSettingsAttrData;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class PrintConfig extends DefaultConfiguration implements XMLable { 
    public static final String XML_TAG = "PrintAttrProvider";

    private static final String POP_FLASH = "popupFlashPrint";
    private static final String POP_PDF = "popupPdfPrint";
    private static final String POP_APPLET = "popupAppletPrint";
    private static final String POP_NATIVE = "popupNativePrint";
    private static final String FLASH_FIT = "flashFitPaper";
    /**
     * Serial UID
     */
    private static final long serialVersionUID = 2894764150303308917L;

    /**
     * Cache for getInstance; volatile so that a value set by one thread is seen by the others.
     */
    private static volatile PrintConfig instance = null;

    @Identifier(POP_FLASH)
    private Conf<Boolean> popupFlashPrint = Holders.simple(true);

    @Identifier(FLASH_FIT)
    private Conf<Boolean> flashFitPaper = Holders.simple(false);

    @Identifier(POP_PDF)
    private Conf<Boolean> popupPdfPrint = Holders.simple(true);

    @Identifier(POP_APPLET)
    private Conf<Boolean> popupAppletPrint = Holders.simple(false);

    @Identifier(POP_NATIVE)
    private Conf<Boolean> popupNativePrint = Holders.simple(true);

    /**
     * Starts as a default PrintSettingsAttrData; the two dialog flags below live inside this
     * object rather than in holders of their own.
     */
    private Conf<PrintSettingsAttrData> printSettingsAttrData =
            Holders.obj(new PrintSettingsAttrData(), PrintSettingsAttrData.class);

    public static PrintConfig getInstance() {
        if (instance == null) {
            instance = (PrintConfig) ConfigContext.getConfigInstance(PrintConfig.class);
        }

        return instance;
    }

    /**
     * 判断是否弹出FLASH打印窗口
     *
     * @return 是否弹出窗口
     */
    public boolean isPopupFlashPrint() {
        return popupFlashPrint.get();
    }

    /**
     * 设置是否弹出FLASH打印窗口
     *
     * @param popup 是否弹出
     */
    public void setPopupFlashPrint(boolean popup) {
        this.popupFlashPrint.set(popup);
    }


    /**
     * Flash打印适应纸张
     *
     * @return Flash预览适应纸张
     */
    public boolean isFlashFitPaper() {
        return this.flashFitPaper.get();
    }


    /**
     * Flash打印适应纸张
     *
     * @param flashFitPaper Flash打印适应纸张
     */
    public void setFlashFitPaper(boolean flashFitPaper) {
        this.flashFitPaper.set(flashFitPaper);
    }

    /**
     * 判断是否弹出PDF打印窗口
     *
     * @return 是否弹出窗口
     */
    public boolean isPopupPdfPrint() {
        return this.popupPdfPrint.get();
    }

    /**
     * 设置是否弹出PDF打印窗口
     *
     * @param popup 是否弹出
     */
    public void setPopupPdfPrint(boolean popup) {
        this.popupPdfPrint.set(popup);
    }

    /**
     * 判断是否弹出APPLET打印窗口
     *
     * @return 是否弹出窗口
     */
    public boolean isPopupAppletPrint() {
        return this.popupAppletPrint.get();
    }

    /**
     * 设置是否弹出APPLET打印窗口
     *
     * @param popup 是否弹出
     */
    public void setPopupAppletPrint(boolean popup) {
        this.popupAppletPrint.set(popup);
    }

    /**
     * 判断是否弹出NATIVE打印窗口
     *
     * @return 是否弹出窗口
     */
    public boolean isPopupNativePrint() {
        return this.popupNativePrint.get();
    }

    /**
     * 设置是否弹出NATIVE打印窗口
     *
     * @param popup 是否弹出
     */
    public void setPopupNativePrint(boolean popup) {
        this.popupNativePrint.set(popup);
    }

    /**
     * get 设置NoClientPrint打印时是否弹出设置对话框
     *
     * @return 是否弹出对话框
     */
    public boolean isShowDialogNoClientPrint() {
        return this.printSettingsAttrData.get().isShowDialogNoClientPrint();
    }

    /**
     * set 设置NoClientPrint打印时是否弹出设置对话框
     *
     * @param flag 是否弹出对话框
     */
    public void setShowDialogNoClientPrint(boolean flag) {
        // Changes the held object in place instead of calling set on the holder.
        this.printSettingsAttrData.get().setShowDialogNoClientPrint(flag);
    }

    public boolean isShowDialogNativePrint() {
        return this.printSettingsAttrData.get().isShowDialogNativePrint();
    }

    public void setShowDialogNativePrint(boolean flag) {
        this.printSettingsAttrData.get().setShowDialogNativePrint(flag);
    }

    /**
     * 获取打印设置
     *
     * @return 打印设置
     */
    public PrintSettingsAttrMark getPrintSettings() {
        // Returns a wrapper around a clone, so edits made through the returned mark do not reach
        // the stored data; if cloning fails, a fresh default object is wrapped instead.
        PrintSettingsAttrData temp = null;
        try {
            temp = this.printSettingsAttrData.get().clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            temp = new PrintSettingsAttrData();
        }
        return new PrintSettingsAttrMark(temp);
    }

    /**
     * 设置打印设置
     *
     * @param mark 打印设置
     */
    public void setPrintSettings(PrintSettingsAttrMark mark) {
        // Replaces the whole held data object with the one taken from the mark.
        this.printSettingsAttrData.set(mark.getData());
    }

    /**
     * Each switch falls back to its default when its attribute is absent; the nested settings are
     * then read into the data object already held, not into a new one.
     */
    public void readXML(XMLableReader reader) {
        this.setPopupFlashPrint(reader.getAttrAsBoolean(POP_FLASH, true));
        this.setPopupPdfPrint(reader.getAttrAsBoolean(POP_PDF, true));
        this.setPopupAppletPrint(reader.getAttrAsBoolean(POP_APPLET, false));
        this.setPopupNativePrint(reader.getAttrAsBoolean(POP_NATIVE, true));
        this.setFlashFitPaper(reader.getAttrAsBoolean(FLASH_FIT, false));
        reader.readXMLObject((XMLReadable) this.printSettingsAttrData.get());
    }

    /**
     * Mirrors readXML: the five switches are written as attributes under the same names, followed
     * by the settings data's own XML.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.attr(POP_FLASH, this.popupFlashPrint.get());
        writer.attr(POP_PDF, this.popupPdfPrint.get());
        writer.attr(POP_APPLET, this.popupAppletPrint.get());
        writer.attr(POP_NATIVE, this.popupNativePrint.get());
        writer.attr(FLASH_FIT, this.flashFitPaper.get());
        this.printSettingsAttrData.get().writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each holder is cloned after super.clone so the copy gets its own holders; shared holders
        // would let a setter on one object change the other.
        PrintConfig print = (PrintConfig) super.clone();

        print.flashFitPaper = (Conf<Boolean>) this.flashFitPaper.clone();
        print.popupFlashPrint = (Conf<Boolean>) this.popupFlashPrint.clone();
        print.popupPdfPrint = (Conf<Boolean>) this.popupPdfPrint.clone();
        print.popupAppletPrint = (Conf<Boolean>) this.popupAppletPrint.clone();
        print.popupNativePrint = (Conf<Boolean>) this.popupNativePrint.clone();
        print.printSettingsAttrData = (Conf<PrintSettingsAttrData>) this.printSettingsAttrData.clone();

        return print;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only to another PrintConfig whose six holders match pairwise under
        // AssistUtils.equals.
        return object instanceof PrintConfig
                && AssistUtils.equals(this.flashFitPaper, ((PrintConfig) object).flashFitPaper)
                && AssistUtils.equals(this.popupFlashPrint, ((PrintConfig) object).popupFlashPrint)
                && AssistUtils.equals(this.popupPdfPrint, ((PrintConfig) object).popupPdfPrint)
                && AssistUtils.equals(this.popupAppletPrint, ((PrintConfig) object).popupAppletPrint)
                && AssistUtils.equals(this.popupNativePrint, ((PrintConfig) object).popupNativePrint)
                && AssistUtils.equals(this.printSettingsAttrData, ((PrintConfig) object).printSettingsAttrData);
    }

    @Override
    public int hashCode() {
        // Hashes the six held values in a fixed order, taken from the same holders that equals
        // compares.
        return AssistUtils.hashCode(new Object[]{this.flashFitPaper.get(), this.popupFlashPrint.get(), this.popupPdfPrint.get(), this.popupAppletPrint.get(),
                this.popupNativePrint.get(), this.printSettingsAttrData.get()});
    }
}
