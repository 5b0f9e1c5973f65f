package com.fr.base.print;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The print settings a template or the server's print configuration carries.
 */
public class PrintSettingsAttrData implements XMLable {

    /**
     * Attribute names in the XML. Reading and writing share these constants so they stay in step.
     */
    private static final String NO_CLIENT_DIALOG = "showDialogNoClientPrint";
    private static final String NATIVE_DIALOG = "showDialogNativePrint";

    /**
     * Whether printing without a client first shows the settings dialog.
     */
    private boolean showDialogNoClientPrint = true;
    /**
     * Whether native printing first shows the settings dialog.
     */
    private boolean showDialogNativePrint = true;

    public boolean isShowDialogNoClientPrint() {
        return showDialogNoClientPrint;
    }

    public void setShowDialogNoClientPrint(boolean showDialogNoClientPrint) {
        this.showDialogNoClientPrint = showDialogNoClientPrint;
    }

    public boolean isShowDialogNativePrint() {
        return showDialogNativePrint;
    }

    public void setShowDialogNativePrint(boolean showDialogNativePrint) {
        this.showDialogNativePrint = showDialogNativePrint;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attribute events are read; any other event leaves the settings unchanged.
        if (reader.isAttr()) {
            // Both default to true when absent, matching the field defaults.
            showDialogNoClientPrint = reader.getAttrAsBoolean(NO_CLIENT_DIALOG, true);
            showDialogNativePrint = reader.getAttrAsBoolean(NATIVE_DIALOG, true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Both are written on every save, even when they hold the defaults.
        writer.attr(NO_CLIENT_DIALOG, showDialogNoClientPrint).attr(NATIVE_DIALOG, showDialogNativePrint);
    }

    @Override
    public PrintSettingsAttrData clone() throws CloneNotSupportedException {
        // The fields are booleans, so the shallow copy from Object.clone stands apart from the
        // original.
        return (PrintSettingsAttrData) super.clone();
    }
}
