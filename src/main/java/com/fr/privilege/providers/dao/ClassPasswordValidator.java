package com.fr.privilege.providers.dao;

import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Hands encoding to a validator class of the customer's, named by its class name (a
 * PasswordValidator with a public no-argument constructor, on the server's class path).
 */
public class ClassPasswordValidator extends PasswordValidator {

    private String className;
    /**
     * Transient, so it is made again after deserialization.
     */
    private transient PasswordValidator delegate;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
        // Dropped so that the next use loads the new class.
        this.delegate = null;
    }

    /**
     * Synchronized so that only one instance of the class is made.
     */
    private synchronized PasswordValidator delegate() {
        if (delegate == null) {
            try {
                delegate = (PasswordValidator) GeneralUtils.classForName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // A failure is not kept; each later call tries the class again and throws again.
                throw new IllegalStateException("The password validator class " + className + " can't be used: " + e.getMessage(), e);
            }
        }
        return delegate;
    }

    @Override
    public String encodePassword(String clearPassword) {
        return delegate().encodePassword(clearPassword);
    }

    @Override
    public String encodePassword(String clearPassword, String username) {
        return delegate().encodePassword(clearPassword, username);
    }

    @Override
    public boolean shouldIgnoreUsername() {
        return delegate().shouldIgnoreUsername();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only the attribute is read, so the class is loaded only when first used, not when read.
        if (reader.isAttr()) {
            setClassName(reader.getAttrAsString("className", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("className", className);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The class name goes out as "myencrypt".
        return new JSONObject().put("encrypt", 1).put("myencrypt", className);
    }
}
