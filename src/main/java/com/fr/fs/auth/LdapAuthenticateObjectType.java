/*
 * Holds LDAP connection settings and authenticates by handing the credentials to
 * LdapAuthenticationProvider.getInstance(). The defaults are simple authentication, the Sun LDAP
 * context factory and following referrals. All settings go through the attributes of one
 * LdapAuthenticateObjectType element, with the system password passed through CodeUtils encoding
 * on write and decoding on read. Before delegating, authentication appends a configured principal
 * suffix to the user's principal.
 */
package com.fr.fs.auth;

import com.fr.fs.privilege.auth.LdapAuthenticationProvider;
import com.fr.general.GeneralUtils;
import com.fr.privilege.Authentication;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class LdapAuthenticateObjectType implements AuthenticateObjectType {

	private static final String XML_TAG = "LdapAuthenticateObjectType";
	public static final String AUTH_SIMPLE = "simple";
    /**
     * The value "follow" indicates that a service provider MUST follow referrals automatically.
     */
    public static final String REFERRAL_FOLLOW = "follow";
    //The LDAP Context Factory to use
    private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * These field defaults only hold until readXML runs. A missing string attribute then sets the
     * field to null, not back to these values.
     */
    private String ldapUrl = "";
    private String ldapSearchBase = "";
    private boolean retrieveLocAsBaseDN = true;
    /**
     * Same literal as AUTH_SIMPLE.
     */
    private String authentication = "simple";
    private String contextFactory = SUN_DEFAULT_CONTEXT_FACTORY;
    private String referral = REFERRAL_FOLLOW;
    private String principalSuffix = "";
    private String ldapSystemName = "";
    private String ldapSystemPassword = "";

    public LdapAuthenticateObjectType() {
    }

    public String getLdapUrl() {
        return ldapUrl;
    }

    public void setLdapUrl(String ldapUrl) {
        this.ldapUrl = ldapUrl;
    }

    public String getLdapSearchBase() {
        return ldapSearchBase;
    }

    public void setLdapSearchBase(String ldapSearchBase) {
        this.ldapSearchBase = ldapSearchBase;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getContextFactory() {
        return contextFactory;
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getPrincipalSuffix() {
        return principalSuffix;
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix = principalSuffix;
    }

    public String getLdapSystemName() {
        return ldapSystemName;
    }

    public void setLdapSystemName(String ldapSystemName) {
        this.ldapSystemName = ldapSystemName;
    }

    public String getLdapSystemPassword() {
        return ldapSystemPassword;
    }

    public void setLdapSystemPassword(String ldapSystemPassword) {
        this.ldapSystemPassword = ldapSystemPassword;
    }

    public boolean isRetrieveLocAsBaseDN() {
        return retrieveLocAsBaseDN;
    }

    public void setRetrieveLocAsBaseDN(boolean retrieveLocAsBaseDN) {
        this.retrieveLocAsBaseDN = retrieveLocAsBaseDN;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // Each missing attribute overwrites the default with null. For example, an element
            // without contextFactory leaves contextFactory null rather than the Sun factory.
            // retrieveLocAsBaseDN is the one setting that falls back to its default, true.
            ldapUrl = reader.getAttrAsString("ldapUrl", null);
            referral = reader.getAttrAsString("referral", null);
            ldapSearchBase = reader.getAttrAsString("ldapSearchBase", null);
            retrieveLocAsBaseDN = reader.getAttrAsBoolean("retrieveLocAsBaseDN", true);
            authentication = reader.getAttrAsString("authentication", null);
            contextFactory = reader.getAttrAsString("contextFactory", null);
            principalSuffix = reader.getAttrAsString("principalSuffix", null);
            ldapSystemName = reader.getAttrAsString("ldapSystemName", null);
            // The attribute is decoded with CodeUtils.passwordDecode, the counterpart of the
            // passwordEncode call in writeXML.
            ldapSystemPassword = CodeUtils.passwordDecode(reader.getAttrAsString("ldapSystemPassword", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The attribute order differs from readXML, which reads each attribute by name.
        writer.attr("ldapUrl", ldapUrl);
        writer.attr("ldapSearchBase", ldapSearchBase);
        writer.attr("retrieveLocAsBaseDN", retrieveLocAsBaseDN);
        writer.attr("authentication", authentication);
        writer.attr("contextFactory", contextFactory);
        writer.attr("referral", referral);
        writer.attr("principalSuffix", principalSuffix);
        writer.attr("ldapSystemName", ldapSystemName);
        // The system password is written encoded, as passwords are stored.
        writer.attr("ldapSystemPassword", CodeUtils.passwordEncode(ldapSystemPassword));
        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, and every field is a String or a boolean, so
        // the copy shares no mutable state with the original.
        return (LdapAuthenticateObjectType) super.clone();
    }

    @Override
    public boolean authentication(Authentication basicAuth) throws Exception {
        // This changes the caller's Authentication object. With suffix "@dept", the principal
        // "alice" becomes "alice@dept" before the provider sees it, and the caller keeps the
        // changed principal. Passing the same object again appends the suffix again.
        if (StringUtils.isNotEmpty(principalSuffix)) {
            basicAuth.setPrincipal(GeneralUtils.objectToString(basicAuth.getPrincipal()) + principalSuffix);
        }
        return LdapAuthenticationProvider.getInstance().ldapAuthentication(basicAuth);
    }

    @Override
    public boolean authenticationWithoutPassword() {
        return true;
    }

    @Override
    public String markType() {
        return "ldap";
    }
}
