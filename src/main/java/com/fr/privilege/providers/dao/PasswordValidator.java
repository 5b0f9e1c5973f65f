package com.fr.privilege.providers.dao;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Encodes passwords for storing and checks a given password against a stored one. The platform's
 * user back-end keeps one (FSConfig's control), written into its settings by class name.
 */
public abstract class PasswordValidator implements XMLable {

    /**
     * Keeps passwords as they are (no encoding).
     */
    public static final PasswordValidator EMPTY_PASSWORD_VALIDATOR = new PasswordValidator() {
        @Override
        public String encodePassword(String clearPassword) {
            return clearPassword;
        }

        /**
         * A password stored by {@link com.fr.stable.CodeUtils#customPasswordEncode(String)} (as the
         * platform stores changed passwords) matches too.
         */
        @Override
        public boolean validatePassword(String storedPassword, String clearPassword, String username) {
            // Accepts a stored password kept as given or kept in the customPasswordEncode form.
            return ComparatorUtils.equals(storedPassword, clearPassword)
                    || ComparatorUtils.equals(storedPassword, CodeUtils.customPasswordEncode(clearPassword));
        }

        @Override
        public boolean validatePassword(String storedPassword, String clearPassword) {
            // Goes through the three-argument form with an empty name, so both forms accept the
            // same passwords.
            return validatePassword(storedPassword, clearPassword, "");
        }
    };

    /**
     * Returns the password as it is stored.
     */
    public abstract String encodePassword(String clearPassword);

    /**
     * Returns the password of the named user as it is stored; by default the name plays no part.
     */
    public String encodePassword(String clearPassword, String username) {
        // A subclass whose encoding uses the name overrides this, and then should return false
        // from shouldIgnoreUsername.
        return encodePassword(clearPassword);
    }

    /**
     * Whether the encoding leaves the user name out, so callers may pass an empty name.
     */
    public boolean shouldIgnoreUsername() {
        // True matches the default encodePassword(String, String), which drops the name.
        return true;
    }

    /**
     * Whether the given password, encoded, is the stored one.
     */
    public boolean validatePassword(String storedPassword, String clearPassword) {
        // Encodes the given password afresh and compares the result with the stored one; nothing
        // is decoded.
        return ComparatorUtils.equals(storedPassword, encodePassword(clearPassword));
    }

    /**
     * Whether the named user's given password, encoded, is the stored one.
     */
    public boolean validatePassword(String storedPassword, String clearPassword, String username) {
        return ComparatorUtils.equals(storedPassword, encodePassword(clearPassword, username));
    }

    /**
     * No settings by default; a subclass with settings, such as a digest algorithm, overrides both
     * readXML and writeXML.
     */
    @Override
    public void readXML(XMLableReader reader) {
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the validator's setting for the table-data back-end's settings page: "encrypt" 0
     * for no encoding (1 is a validator class, 2 a digest).
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("encrypt", 0);
    }
}
