/*
 * Accepts every authentication without checking the credentials, and reports that it can't
 * authenticate without a password. It has no settings, so reading and writing XML do nothing.
 */
package com.fr.fs.auth;

import com.fr.privilege.Authentication;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class DefaultAuthenticateObjectType implements AuthenticateObjectType {

	private static final String XML_TAG = "DefaultAuthenticateObjectType";
	public DefaultAuthenticateObjectType(){

    }

    @Override
    public boolean authentication(Authentication basicAuth) throws Exception {
        // The Authentication argument is never read, so any input, null included, gives true.
        return true;
    }

    @Override
    public boolean authenticationWithoutPassword() {
        return false;
    }

    @Override
    public String markType() {
        return "default";
    }

    @Override
    public void readXML(XMLableReader reader) {

    }

    /**
     * No element is written at all, not even an empty tag.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (DefaultAuthenticateObjectType)super.clone();
    }
}
