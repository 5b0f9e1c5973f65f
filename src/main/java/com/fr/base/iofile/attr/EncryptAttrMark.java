package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Whether a template is stored encrypted.
 */
public class EncryptAttrMark implements IOFileAttrMark {

    /**
     * XMLEncryptUtils looks for this tag among the root's direct children to decide whether to
     * encrypt a template on save.
     */
    public static final String XML_TAG = "EncryptAttrMark";

    private boolean encrypt = false;

    public EncryptAttrMark() {
    }

    public EncryptAttrMark(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // False when absent. XMLEncryptUtils reads this same attribute straight from the DOM.
            encrypt = reader.getAttrAsBoolean("encrypt", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The name "encrypt" must stay as it is, since XMLEncryptUtils reads the attribute by that
        // name.
        writer.attr("encrypt", encrypt);
    }

    @Override
    public EncryptAttrMark clone() {
        try {
            return (EncryptAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
