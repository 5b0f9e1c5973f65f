package com.fr.fs;

import com.fr.fs.auth.AuthenticateObjectType;
import com.fr.fs.auth.AuthorizeAttr;
import com.fr.fs.basic.DatabaseAdapterAttr;
import com.fr.fs.basic.LoginConfig;
import com.fr.fs.basic.SystemAttr;
import com.fr.fs.basic.SystemStyle;
import com.fr.fs.basic.Theme;
import com.fr.fs.basic.UpgradeProgressAttr;
import com.fr.fs.cache.decision.plolicy.CachePolicy;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.device.DeviceInfo;
import com.fr.fs.device.UserDevice;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;

import java.util.Collection;
import java.util.Map;

/**
 * The platform's configuration, kept in fsconfig.xml: system, style, theme, sign-in, devices,
 * authorisation, the authentication type and the user back-end.
 */
public interface FSConfigProvider extends XMLReadable, XMLWriter {

    /**
     * The name of the file the configuration is read from and written to.
     */
    String fileName();

    /**
     * Reads the configuration from its file when it exists; returns whether it was read.
     */
    boolean readXMLFile();

    /**
     * Writes the configuration to its file; returns whether it was written.
     */
    boolean writeResource();

    void transferDeviceInfo();

    CachePolicy getCachePolicy();

    SystemAttr getSystemAttr();

    void setSystemAttr(SystemAttr systemAttr);

    SystemStyle getSystemStyle();

    void setSystemStyle(SystemStyle systemStyle);

    boolean isUseFS();

    /**
     * FSContext.setUsingFS sets this to true and writes the file, but only when it was false.
     */
    void setUseFS(boolean bool);

    /**
     * The user back-end: the built-in database or table data.
     */
    UserDataControl getControl();

    /**
     * Switches the user back-end; returns whether the new one started.
     */
    boolean setControl(UserDataControl control);

    /**
     * Clears what is cached, so the next reads are made afresh.
     */
    void clearCache();

    boolean needUpdate();

    void setNeedUpdate(boolean need);

    AuthorizeAttr getAuthorizeAttr();

    void setAuthorizeAttr(AuthorizeAttr authorizeAttr);

    /**
     * The authentication type when it is of the class, else null.
     */
    <T> T getAuthenticateObjectType(Class<? extends T> clazz);

    /**
     * The authentication type as it is, whatever its class.
     */
    AuthenticateObjectType getAuthenticateObjectType();

    void setAuthenticateObjectType(AuthenticateObjectType authenticateObjectType);

    boolean isMobileDeviceBinding();

    void setMobileDeviceBinding(boolean mobileDeviceBinding);

    /**
     * Registers a device for the user.
     */
    void addUserDevice(String username, UserDevice userDevice);

    /**
     * Registers a device for the user from its device information.
     */
    void addUserDevice(String username, DeviceInfo deviceInfo);

    UserDevice getUserDevice(String username);

    UserDevice removeUserDevice(String username);

    /**
     * All users' devices as JSON.
     */
    JSONObject getUserDeviceJSONObject() throws JSONException;

    /**
     * As getUserDeviceJSONObject, but in sorted order.
     */
    JSONObject getSortedUserDeviceJSONObject() throws JSONException;

    /**
     * The number of users the licence allows.
     */
    int getUserLimit();

    /**
     * The number of users the licence allows on mobile.
     */
    int getMobileUserAuthLimit();

    /**
     * Gives the first users the sign-in type (1 the platform, 2 mobile) up to the licensed limit.
     */
    void initLoginUserListByType(int userType);

    /**
     * The version of the configuration's XML format, kept with the file.
     */
    long getXmlVersion();

    void setXmlVersion(long xmlVersion);

    Theme getTheme();

    void setTheme(Theme theme);

    /**
     * The id of the plug-in whose sign-in page is used.
     */
    String getLoginPluginId();

    void setLoginPluginId(String pluginId);

    boolean isSyncTransferred();

    void setSyncTransferred(boolean isSyncTransferred);

    /**
     * The parameters of the portal page for the user.
     */
    Map<String, Object> getFSParaMap(String userName, long userID) throws Exception;

    JSONObject getRootInfo(long userId) throws Exception;

    DatabaseAdapterAttr getDatabaseAdapterAttr();

    void setDatabaseAdapterAttr(DatabaseAdapterAttr databaseAdapterAttr);

    Collection<UserDevice> getUserDeviceList();

    LoginConfig getLoginConfig();

    void setLoginConfig(LoginConfig loginConfig);

    UpgradeProgressAttr getUpgradeProgress();

    void setUpgradeProgress(UpgradeProgressAttr upgradeProgress);
}
