package com.fr.fs.basic;

import com.fr.stable.web.Device;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import java.util.Map;

/**
 * The system settings of the platform: the page opened first after sign-in and whether the
 * platform's own sign-in page is used. It is kept in fsconfig.xml as the {@code SystemAttr} tag.
 */
public class SystemAttr implements XMLable {

    public static final String XML_TAG = "SystemAttr";

    private String homePageURL = "";
    private boolean useSelfLogin = true;

    public String getHomePageURL() {
        return homePageURL;
    }

    /**
     * The page opened first on the device; one page for every device.
     */
    public String getHomePageURL(Device device) {
        // The device is not used, so every device gets the same URL as the no-argument form.
        return homePageURL;
    }

    public void setHomePageURL(String homePageURL) {
        this.homePageURL = homePageURL;
    }

    public boolean isUseSelfLogin() {
        return useSelfLogin;
    }

    public void setUseSelfLogin(boolean useSelfLogin) {
        this.useSelfLogin = useSelfLogin;
    }

    /**
     * Puts the settings into the portal page's parameter map.
     */
    public void fillAttrToMap(Map<String, Object> paraMap) {
        // The map keys are the same names as the XML attributes.
        paraMap.put("homePageURL", homePageURL);
        paraMap.put("useSelfLogin", useSelfLogin);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only its own tag; any other child node leaves both values as they were.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            this.homePageURL = reader.getAttrAsString("homePageURL", "");
            // A missing attribute gives true, the same as the field's default, so the platform's
            // own sign-in page stays on.
            this.useSelfLogin = reader.getAttrAsBoolean("useSelfLogin", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("homePageURL", homePageURL);
        writer.attr("useSelfLogin", useSelfLogin);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy; with only a String and a boolean the copy shares nothing that can
        // change.
        return super.clone();
    }
}
