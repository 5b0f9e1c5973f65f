/*
 * Authenticates by passing credentials to an HttpAuthenticationProvider aimed at a configured URL.
 * That URL is the only setting, read from and written as the httpUrl attribute of a
 * HttpAuthenticateObjectType element. Each authentication builds a new provider from the current
 * URL.
 */
package com.fr.fs.auth;

import com.fr.privilege.Authentication;
import com.fr.privilege.providers.HttpAuthenticationProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class HttpAuthenticateObjectType implements AuthenticateObjectType {

	private static final String XML_TAG = "HttpAuthenticateObjectType";
	private String httpUrl;

    public HttpAuthenticateObjectType() {

    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute sets the URL to null.
            httpUrl = reader.getAttrAsString("httpUrl", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("httpUrl", httpUrl);
        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean authentication(Authentication basicAuth) throws Exception {
        // A provider is created per call, so a URL changed through setHttpUrl applies to the next
        // authentication.
        HttpAuthenticationProvider provider = new HttpAuthenticationProvider();
        provider.setUrl(getHttpUrl());
        return provider.authenticate(basicAuth);
    }

    @Override
    public boolean authenticationWithoutPassword() {
        // Reports true, as the LDAP type does, while the default type reports false.
        return true;
    }

    @Override
    public String markType() {
        return "http";
    }
}
