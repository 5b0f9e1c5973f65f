/*
 * Holds the platform's settings as a lazily loaded singleton that is loaded from and saved to
 * fsconfig.xml, and turns them into the parameter map a user's page is built from. The first
 * getProviderInstance call builds an instance and loads it with readXMLFile, and the stored
 * content is parsed in readXML. Static listeners drop that instance when the environment changes,
 * refresh the user limits when the license changes, and clear the user caches when the user data
 * source is swapped. readXML and writeXML mirror each other: root attributes carry the flags, and
 * each settings object sits under its own child tag. Mobile device bindings live in an in-memory
 * map keyed by username until transferDeviceInfo moves them into the device store.
 */
package com.fr.fs;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.platform.msg.MessageHelper;
import com.fr.base.sms.SMSManager;
import com.fr.file.XMLFileManager;
import com.fr.fs.auth.AuthenticateObjectType;
import com.fr.fs.auth.AuthorizeAttr;
import com.fr.fs.auth.DefaultAuthenticateObjectType;
import com.fr.fs.base.entity.LoginUser;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDeviceInfo;
import com.fr.fs.basic.DatabaseAdapterAttr;
import com.fr.fs.basic.LoginConfig;
import com.fr.fs.basic.SystemAttr;
import com.fr.fs.basic.SystemStyle;
import com.fr.fs.basic.Theme;
import com.fr.fs.basic.UpgradeProgressAttr;
import com.fr.fs.cache.AlphabetUserDeviceComparator;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.category.impl.memory.MemoryUserExecutor;
import com.fr.fs.cache.decision.plolicy.CachePolicy;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.LoginUserControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.control.UserDataControlFactory;
import com.fr.fs.control.UserDeviceControl;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.device.DeviceInfo;
import com.fr.fs.device.UserDevice;
import com.fr.fs.event.UserControlChangeListener;
import com.fr.fs.fun.FSConfigCompatibleProcessor;
import com.fr.fs.fun.ThemeFinder;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.CloudCenter;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.privilege.PrivilegeManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseListener;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.J2EEContainer;
import com.fr.web.ResourceHelper;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FSConfig extends XMLFileManager implements FSConfigProvider {
	/**
	 * Both limits start at 0 and are replaced from the current license as soon as the class is
	 * initialised; initLoginUserListByType does nothing while the matching limit is 0.
	 */
	public static final int DEFAULT_USER_LIMIT = 0;
	public static final int DEFAULT_MOBILE_USER_AUTH_LIMIT = 0;

	private static final String XML_TAG = "fsconfig";
	private static final String FS_CONFIG_FILE_NAME = "fsconfig.xml";
	private static final String XML_PLUGIN_TAG = "Plugin";

	/**
	 * Static, so every instance, including one rebuilt after an environment change, sees the same
	 * limits; only refreshUserLimit rewrites them.
	 */
	private static int userLimit = DEFAULT_USER_LIMIT;
	private static int mobileUserAuthLimit = DEFAULT_MOBILE_USER_AUTH_LIMIT;
	/**
	 * Cached singleton; volatile so that a reset to null by the environment listener, which takes
	 * no lock, is seen by the next getProviderInstance call.
	 */
	private static volatile FSConfigProvider fsConfig = null;

	private boolean useFS = false;
	/**
	 * Source of user data; readAttr and readXML replace it while loading, and setControl swaps it
	 * at run time.
	 */
	private UserDataControl control = HSQLDBDAOControl.getInstance();
	private SystemManagerFavoriteAndADHOC sysManagerFvAndAD = SystemManagerFavoriteAndADHOC
			.getInstance();

	private Theme theme = new Theme("default");
	private String pluginId = StringUtils.EMPTY;

	private DatabaseAdapterAttr databaseAdapterAttr = new DatabaseAdapterAttr();
	private SystemAttr systemAttr = new SystemAttr();
	private SystemStyle systemStyle = new SystemStyle();
	private boolean needUpdate = true;
	private AuthenticateObjectType authenticateObjectType = new DefaultAuthenticateObjectType();
	private boolean mobileDeviceBinding = false;

	/**
	 * Mobile device bindings keyed by username, so a user holds at most one UserDevice entry; the
	 * map is emptied when root attributes are read and by transferDeviceInfo.
	 */
	private Map<String, UserDevice> userDeviceMap = new HashMap<String, UserDevice>();
	private AuthorizeAttr authorizeAttr = new AuthorizeAttr();

	/**
	 * Read from the root xmlVersion attribute; readAttr compares it with a fixed threshold to
	 * decide how isSyncTransferred is read.
	 */
	private long xmlVersion;
	private boolean isSyncTransferred = true;
	private CachePolicy cachePolicy = CachePolicy.MEMORY;

	private UpgradeProgressAttr upgradeProgress = new UpgradeProgressAttr();
	private LoginConfig loginConfig = new LoginConfig();

	static {
		// drop the cached config when the environment changes so it is reloaded on next access
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			@Override
			public void envChanged() {
				fsConfig = null;
			}
		});
		// Limits are loaded once at class initialisation and again on every license change, not
		// per instance.
		refreshUserLimit();
		FRCoreContext.listenLicense(new LicenseListener() {
			@Override
			public void onChange() {
				refreshUserLimit();
			}
		});

		// Swapping the user data source first empties the memory user cache and the decision
		// cache, then rebuilds the decision cache once the swap is done; a failed rebuild is only
		// logged.
		FSContext.addUserControlChangeListener(new UserControlChangeListener() {
			@Override
			public void change(UserDataControl control) {
				FSConfig.getProviderInstance().clearCache();
			}

			@Override
			public void afterChange(UserDataControl control) {
				try {
					DecisionCacheManager.getCacheExecutor().buildCache();
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
			}
		});

	}

	/**
	 * Private, so instances come only from refreshFSConfig.
	 */
	private FSConfig() {

	}

	/**
	 * Reads both limits from the current license; called at class load and from the license
	 * listener.
	 */
	private static void refreshUserLimit() {
		userLimit = FRCoreContext.currentLicense().maxDecisionUserLevel();
		mobileUserAuthLimit = FRCoreContext.currentLicense().maxMobileUserLevel();
	}

	/**
	 * The cast holds because refreshFSConfig only ever stores an FSConfig.
	 */
	public static FSConfig getInstance() {
		return (FSConfig) getProviderInstance();
	}

	/**
	 * Synchronized, so concurrent first callers build and load only one instance; a null left by
	 * the environment listener makes the next call load the file again.
	 */
	public static synchronized FSConfigProvider getProviderInstance() {
		if (fsConfig != null) {
			return fsConfig;
		}
		refreshFSConfig();
		return fsConfig;
	}

	private static void refreshFSConfig() {
		synchronized (FSConfig.class) {
			// The field is set before readXMLFile runs, so any call to getProviderInstance made on
			// the same thread during loading gets the instance being loaded rather than building
			// another.
			fsConfig = new FSConfig();
			fsConfig.readXMLFile();
		}
	}

	@Override
    public void transferDeviceInfo() {
        // Nothing to move when no devices are held in memory.
        if (userDeviceMap.isEmpty()) {
            return;
        }
        for (UserDevice userDevice : userDeviceMap.values()) {
            for(DeviceInfo deviceInfo : userDevice.getDeviceInfoList()) {
                try {
                    // One device record per DeviceInfo; a failed insert is logged and the loop
                    // goes on, so one bad record does not block the rest.
                    UserDeviceControl.getInstance().addUserDeviceInfo(new UserDeviceInfo(userDevice.getUsername(),
                            deviceInfo.getMacAddress(), deviceInfo.getDeviceName(), deviceInfo.isPassed()));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // The map is cleared even when some inserts failed, so those records are neither kept in
        // memory nor written back by writeXML.
        userDeviceMap.clear();
    }

	@Override
	public String fileName() {
		return FS_CONFIG_FILE_NAME;
	}

	@Override
	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	@Override
	public SystemAttr getSystemAttr() {
		return systemAttr;
	}

	@Override
	public void setSystemAttr(SystemAttr systemAttr) {
		this.systemAttr = systemAttr;
	}

	@Override
	public SystemStyle getSystemStyle() {
		return systemStyle;
	}

	@Override
	public void setSystemStyle(SystemStyle systemStyle) {
		this.systemStyle = systemStyle;
	}

	@Override
	public boolean isUseFS() {
		return this.useFS;
	}

	@Override
	public void setUseFS(boolean bool) {
		this.useFS = bool;
	}

	@Override
	public UserDataControl getControl() {
		return control;
	}

	@Override
	public boolean setControl(UserDataControl control) {
		// The field is assigned before fireUserControlChange notifies listeners, such as the one
		// in the static block that clears the user caches, and only then does init run on the new
		// control; its result is what the caller gets.
		this.control = control;
		FSContext.fireUserControlChange(control);
		boolean success = control.init();
		// An optional plugin-supplied processor may adjust settings after the new control is in
		// place; when none is registered the step is skipped.
		FSConfigCompatibleProcessor fsConfigCpt = (FSConfigCompatibleProcessor) ExtraPlatformClassManager
				.getInstance().getSingle("FSConfigCompatibleProcessor");
		if (fsConfigCpt != null) {
			fsConfigCpt.compatibleControlSet();
		}
		return success;
	}

	private void resetFS() {
		FSDAOManager.resetManager();
		FSHelper.resetNecessaryMapper();
	}

	@Override
	public void clearCache() {
		// The memory user cache is cleared first and unconditionally; a failure from the decision
		// cache is logged and not rethrown.
		MemoryUserExecutor.getInstance().removeAllCache();
		try{
			DecisionCacheManager.getCacheExecutor().clearCache();
		} catch (Exception e){
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	@Override
	public boolean needUpdate() {
		return true;
	}

	@Override
	public void setNeedUpdate(boolean need) {
		this.needUpdate = need;
	}

	@Override
	public AuthorizeAttr getAuthorizeAttr() {
		return authorizeAttr;
	}

	@Override
	public void setAuthorizeAttr(AuthorizeAttr authorizeAttr) {
		this.authorizeAttr = authorizeAttr;
	}
	
	@Override
	public <T> T getAuthenticateObjectType(Class<? extends T> clazz) {
		// Returns the stored type only if it is an instance of clazz, otherwise null; the cast to
		// T is unchecked.
		if (StableUtils.objectInstanceOf(authenticateObjectType, clazz)) {
			return (T)authenticateObjectType;
		} else {
			return null;
		}
	}

	@Override
	public AuthenticateObjectType getAuthenticateObjectType() {
		return authenticateObjectType;
	}

	@Override
	public void setAuthenticateObjectType(
			AuthenticateObjectType authenticateObjectType) {
		this.authenticateObjectType = authenticateObjectType;
	}

	@Override
	public boolean isMobileDeviceBinding() {
		return mobileDeviceBinding;
	}

	@Override
	public void setMobileDeviceBinding(boolean mobileDeviceBinding) {
		this.mobileDeviceBinding = mobileDeviceBinding;
	}

	@Override
	public void addUserDevice(String username, UserDevice userDevice) {
		userDeviceMap.put(username, userDevice);
	}

	@Override
	public void addUserDevice(String username, DeviceInfo deviceInfo) {
		// Appends to the user's existing entry, or starts a new one holding just this device.
		UserDevice userDevice = userDeviceMap.get(username);
		if (userDevice != null) {
			userDevice.addDeviceInfo(deviceInfo);
		} else {
			userDeviceMap.put(username, new UserDevice(username, deviceInfo));
		}
	}
	
	@Override
	public UserDevice getUserDevice(String username){
		return userDeviceMap.get(username);
	}

	@Override
	public UserDevice removeUserDevice(String username) {
		return userDeviceMap.remove(username);
	}

	@Override
	public JSONObject getUserDeviceJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Key order follows HashMap iteration, which is unspecified.
		for (String username : userDeviceMap.keySet()) {
			jo.put(username, userDeviceMap.get(username).toJSONArray());
		}
		return jo;
	}

	@Override
	public JSONObject getSortedUserDeviceJSONObject() throws JSONException {
		JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		List<UserDevice> userDeviceList = new ArrayList<UserDevice>(userDeviceMap.values());
		// Sorts by username with a comparator for the current locale before adding the entries one
		// by one.
		Collections.sort(userDeviceList, new AlphabetUserDeviceComparator(GeneralContext.getLocale()));
		for (int i = 0; i < userDeviceList.size(); i++) {
			jo.put(userDeviceList.get(i).getUsername(), userDeviceList.get(i).toJSONArray());
		}
		return jo;
	}
	
	@Override
	public int getUserLimit() {
		return userLimit;
	}
	
	@Override
	public int getMobileUserAuthLimit() {
		return mobileUserAuthLimit;
	}

	/**
	 * Keeps the login users of one kind within the license limit: userType 1 selects the platform
	 * list and limit, and any other value selects the mobile list and limit.
	 */
	@Override
	public void initLoginUserListByType(int userType) {

		List<LoginUser> allLoginUserList = null;
		int max = 0;
		if (userType == 1) {
			allLoginUserList = LoginUserControl.getFSLoginUserList();
			max = getUserLimit();
		} else {
			allLoginUserList = LoginUserControl.getMobileLoginUserList();
			max = getMobileUserAuthLimit();
		}
		// An empty list with a positive limit is seeded: the first max users by username get the
		// userType bit, e.g. with max 5 and 3 users all 3 are taken; an existing login user keeps
		// its other bits through the OR.
		if (max > 0 && allLoginUserList.isEmpty()) {
			try {
				List<User> list = getControl().getUserDAO().findAllSortByUserName();
				int size = Math.min(list.size(), max);
				for (int i = 0; i < size; i++) {
					String username = list.get(i).getUsername();
					if (LoginUserControl.hasLoginUser(username)) {
						LoginUser loginUser = LoginUserControl.getLoginUser(username);
						loginUser.setLoginType(loginUser.getLoginType() | userType);
						LoginUserControl.saveOrUpdateLoginUser(loginUser);
					} else {
						LoginUser loginUser = new LoginUser(username, userType);
						LoginUserControl.addLoginUser(loginUser);
					}
				}
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}

		} else if (max > 0 && allLoginUserList.size() > max){
			// Only entries from index max onward are trimmed, so the first max in list order stay;
			// a list within the limit is left alone, and an exception stops the trimming and is
			// logged.
			try {
				for (int i = max; i < allLoginUserList.size(); i++) {
					// strip the userType bit from the login type; delete the user when no type is left
					LoginUser loginUser = allLoginUserList.get(i);
					// userType ^ 3 gives the other bit, 1 giving 2 and 2 giving 1; a user with
					// login type 3 trimmed from the platform list keeps type 2, while one with
					// type 1 ends at 0 and is deleted.
					int loginType = userType ^ 3;
					int resultLoginType = loginUser.getLoginType() & loginType;
                    if (resultLoginType > 0) {
		                loginUser.setLoginType(resultLoginType);
		                LoginUserControl.saveOrUpdateLoginUser(loginUser);
                    } else {
		                LoginUserControl.deleteLoginUser(loginUser);
                    }

				}
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

	}

	@Override
	public long getXmlVersion() {
		return xmlVersion;
	}

	@Override
	public void setXmlVersion(long xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	@Override
	public Theme getTheme() {
		return theme;
	}

	@Override
	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	@Override
	public String getLoginPluginId() {
		return pluginId;
	}

	@Override
	public void setLoginPluginId(String pluginId) {
		this.pluginId = pluginId;
		// Monitor listeners are told of every call, even when the id is unchanged.
		FSMonitor.getInstance().fireLoginChange(pluginId);
	}

	@Override
	public boolean isSyncTransferred() {
		return isSyncTransferred;
	}

	@Override
	public void setSyncTransferred(boolean isSyncTransferred) {
		this.isSyncTransferred = isSyncTransferred;
	}
	@Override
	public Map<String, Object> getFSParaMap(String userName, long userID)
			throws Exception {
		// Collects the values handed to the user's platform page from license, cloud address,
		// privilege and settings data.
		Map<String, Object> para = new HashMap<String, Object>();

		para.put("userName", userName);
		para.put("jsVersion", ResourceHelper.getJsVersion());
		para.put("cssVersion", ResourceHelper.getCssVersion());
		para.put("position", UserControl.getInstance().getUserDPWithAllDepartment(userID));
		para.put("srole", UserControl.getInstance().getAllSRoleNames(userID));
        para.put("isRegiste", !FRCoreContext.currentLicense().isOnTrial());
		para.put("registerMail", CloudCenter.getInstance().acquireUrlByKind("register.email", ProductConstants.BUSINESS_EMAIL));
		// Japanese locales get the register.jp address with no fallback passed, while other
		// locales fall back to the product register URL.
		if (GeneralContext.getLocale() == Locale.JAPAN || GeneralContext.getLocale() == Locale.JAPANESE) {
			para.put("registerUrl", CloudCenter.getInstance().acquireUrlByKind("register.jp"));
		} else {
			para.put("registerUrl", CloudCenter.getInstance().acquireUrlByKind("register.url", ProductConstants.REGISTER_URL));
		}

		para.put("pluginRegisterUrl", CloudCenter.getInstance().acquireUrlByKind("plugin.register.url"));
        para.put("hasRegistePrivilege", UserControl.getInstance().hasModulePrivilege(userID, 8L));
		para.put("isLicExist", BaseUtils.checkLicExist());
		para.put("isSMSEnabled", SMSManager.isSMSEnable());
		para.put("authenticateType", authenticateObjectType.markType());
		para.put("templatePrivilegeType", PrivilegeManager.getProviderInstance().getPrivilegeFilterType());
		para.put("dataConnectionAuthority", this.authorizeAttr.isDataConnectionAuthority());
		// -999 is the administrator's id
		para.put("isAdmin", userID == -999L);
		// forceMessage is true only when more than two message data access objects are registered.
		boolean isFS = MessageHelper.getMessageDataAccessObjectCount() > 2;
		para.put("forceMessage", isFS);

        para.put("roots", getRootInfo(userID).toString());

		// Any control type other than 0 counts as a table data user source.
		para.put("isTableDataUser", control.getControlType() != 0);
		para.put("supportModules", new JSONArray(PlateController.supportModules()));

		para.put("ismobilebinddev", String.valueOf(isMobileDeviceBinding()));
        para.put("departmentAllID", CompanyRoleControl.getInstance().getDepartmentAllID());
        para.put("postAllID", CompanyRoleControl.getInstance().getPostAllID());
        para.put("userLimit", getUserLimit());
        para.put("mobileUserAuthLimit", getMobileUserAuthLimit());
        para.put("ssLoginHeartbeat", getLoginConfig().isHeartbeat());
        para.put("pluginId", pluginId);
        para.put("theme", ((ThemeFinder)ExtraPlatformClassManager.getInstance().getSingle("ThemeFinder")).find(userName).createJSONObject());
		// The settings objects fill the map last, so any key they share with an entry above
		// overwrites it.
		authorizeAttr.fillAttrToMap(para);

		systemStyle.fillAttrToMap(para);
		systemAttr.fillAttrToMap(para);
		fillServerAttr(para);
		return para;
	}

	private void fillServerAttr(Map<String, Object> para) {
		// Server details go in as one nested JSON object under serverAttr rather than as separate
		// keys.
		JSONObject jsonObject = JSONObject.create();
		jsonObject.put("envVersion", ProductConstants.VERSION);
		jsonObject.put("isJetty", J2EEContainer.isJetty());
		jsonObject.put("isPack", WorkContext.getCurrent().isWarDeploy());
		para.put("serverAttr", jsonObject);
	}

    @Override
    public JSONObject getRootInfo(long userId) throws Exception {
        JSONObject rootInfo = JSONObject.create();
        // Wraps the user's module root info under a single modules key; getFSParaMap passes its
        // string form as roots.
        rootInfo.put("modules", ModuleControl.getInstance().getModuleRootShowInfo(userId));
        return rootInfo;
    }

    @Override
	public void readXML(XMLableReader reader) {

		// Attributes are read on the root node first, and the device map is emptied so a reload
		// keeps no devices from a previous read.
		if (reader.isAttr()) {
			userDeviceMap.clear();
			readAttr(reader);
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The compatibility processor sees every child node before the standard dispatch, so
			// the tag handlers below may overwrite what it set.
			FSConfigCompatibleProcessor fsConfigCpt = (FSConfigCompatibleProcessor) ExtraPlatformClassManager
					.getInstance().getSingle("FSConfigCompatibleProcessor");
			if (fsConfigCpt != null) {
				fsConfigCpt.compatibleFSConfigChildNode(reader, tagName, this);
			}
			if ("UerDataControl".equals(tagName)) {
				// The stored type picks the implementation through the factory, replacing the
				// control readAttr chose from controlType; a missing type reads as 0.
				this.control = UserDataControlFactory.create(reader.getAttrAsInt("type", 0));
				reader.readXMLObject(this.control);
			} else if (ComparatorUtils.equals("systemManagerFavoriteAndADHOCReport", tagName)) {
				reader.readXMLObject(this.sysManagerFvAndAD);
				// init runs only after the stored content has been read into the shared instance.
				sysManagerFvAndAD.init();
			} else if ("UserDevice".equals(tagName)) {
				UserDevice userDevice = new UserDevice();
				userDevice.readXML(reader);
				// A later UserDevice with the same username replaces an earlier one.
				userDeviceMap.put(userDevice.getUsername(), userDevice);
			} else if ("AuthenticateObjectType".equals(tagName)) {
				this.authenticateObjectType = (AuthenticateObjectType) GeneralXMLTools.readXMLable(reader);
			} else if (tagName.equals("SystemAttr")) {
				// Each settings object is rebuilt as a new instance, so no value from an earlier
				// load survives in it.
				this.systemAttr = new SystemAttr();
				this.systemAttr.readXML(reader);
			} else if (tagName.equals("AuthorizeAttr")) {
				this.authorizeAttr = new AuthorizeAttr();
				this.authorizeAttr.readXML(reader);
			} else if ("fstheme".equals(tagName)) {
				this.theme = new Theme();
				this.theme.readXML(reader);
			} else if ("SystemStyle".equals(tagName)) {
				this.systemStyle = new SystemStyle();
				this.systemStyle.readXML(reader);
			} else if ("DatabaseAdapterAttr".equals(tagName)) {
				this.databaseAdapterAttr = new DatabaseAdapterAttr();
				this.databaseAdapterAttr.readXML(reader);
			} else if (XML_PLUGIN_TAG.equals(tagName)) {
				// A missing pluginId attribute leaves the empty string.
				this.pluginId = reader.getAttrAsString("pluginId", StringUtils.EMPTY);
			} else if ("Login".equals(tagName)) {
				this.loginConfig = new LoginConfig();
				this.loginConfig.readXML(reader);
			} else if ("UpgradeProgressAttr".equals(tagName)) {
				this.upgradeProgress = new UpgradeProgressAttr();
				this.upgradeProgress.readXML(reader);
			}

		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Root attributes are written before any child tag, because XML attributes belong to the
		// start tag.
		writer.startTAG(XML_TAG);
		writer.attr("useFS", this.useFS);
		writer.attr("isSyncTransferred", this.isSyncTransferred);
		writer.attr("mobileDeviceBinding", mobileDeviceBinding);

		// The helper opens systemManagerFavoriteAndADHOCReport and writes its content without
		// closing it; the next end closes that child, not the root tag.
		writeSMFavoriteAndADHOCReportXML(writer);
		writer.end();

		writeMobileUserDevices(writer);
		writeAuthenticateObjectType(writer);
		writeSystemAttr(writer);
		writeAuthorizeAttr(writer);
		// The control is stored with its type so readXML can create the same implementation
		// through the factory.
		if (this.control != null) {
			writer.startTAG("UerDataControl");
			writer.attr("type", this.control.getControlType());
			control.writeXML(writer);
			writer.end();
		}
		if (this.theme != null) {
			theme.writeXML(writer);
		}
		if (this.systemStyle != null) {
			systemStyle.writeXML(writer);
		}
		if (databaseAdapterAttr != null) {
			databaseAdapterAttr.writeXML(writer);
		}
		// The login settings are always written; the assertion checks for null only when
		// assertions are enabled.
		assert loginConfig != null : "login config is null";
		loginConfig.writeXML(writer);
		if (upgradeProgress != null) {
			upgradeProgress.writeXML(writer);
		}
		// The plugin tag is omitted for an empty id, which readXML then reads back as empty.
		if (StringUtils.isNotEmpty(pluginId)) {
			writer.startTAG(XML_PLUGIN_TAG);
			writer.attr("pluginId", pluginId);
			writer.end();
		}
		writer.end();
	}

	private void readAttr(XMLableReader reader) {
		// When a compatibility processor is present it reads the remaining root attributes in
		// place of the default mobileDeviceBinding read, which falls back to false.
		this.useFS = reader.getAttrAsBoolean("useFS", false);
		FSConfigCompatibleProcessor fsConfigCpt = (FSConfigCompatibleProcessor) ExtraPlatformClassManager.getInstance()
				.getSingle("FSConfigCompatibleProcessor");
		if (fsConfigCpt != null) {
			fsConfigCpt.compatibleFSConfigAttr(reader, this);
		} else {
			this.setMobileDeviceBinding(reader.getAttrAsBoolean("mobileDeviceBinding", false));
		}
		// controlType 1 means table data users, anything else the built-in database
		if (reader.getAttrAsInt("controlType", 0) == 1) {
			this.control = TableDataDAOControl.getInstance();
		} else {
			this.control = HSQLDBDAOControl.getInstance();
		}
        // needUpdate records whether the file's XML version asks for an update, and xmlVersion is
        // 0 when the attribute is absent, which counts as an old file below.
        setNeedUpdate(reader.getXMLVersion().needVersionUpdate());
        setXmlVersion(reader.getAttrAsLong("xmlVersion", 0L));
		
		// Older files take the stored flag with false as default; newer ones keep the field's
		// initial true unless the file says false, so a missing attribute reads as false with
		// version 0 but true with a newer version.
		if (this.getXmlVersion() < 20170715L) {
			this.isSyncTransferred = reader.getAttrAsBoolean("isSyncTransferred", false);
		} else {
			boolean isProductSync = reader.getAttrAsBoolean("isSyncTransferred", true);
			//当前是否开启改版数据传输兼容处理， 已经是同步旧模板
			if(!isProductSync){
				this.isSyncTransferred = false;
			}
		}
	}

	private void writeSystemAttr(XMLPrintWriter writer) {
		if (systemAttr != null) {
			this.systemAttr.writeXML(writer);
		}
	}

	private void writeAuthorizeAttr(XMLPrintWriter writer) {
		if (authorizeAttr != null) {
			this.authorizeAttr.writeXML(writer);
		}
	}

	private void writeDatabaseAdapt(XMLPrintWriter writer) {
		if (databaseAdapterAttr != null) {
			this.databaseAdapterAttr.writeXML(writer);
		}
	}

	private void writeAuthenticateObjectType(XMLPrintWriter writer) {
		if (authenticateObjectType != null) {
			GeneralXMLTools.writeXMLable(writer, authenticateObjectType,
					"AuthenticateObjectType");
		}
	}

	private void writeMobileUserDevices(XMLPrintWriter writer) {
		// Each held device writes its own element, in the map's unspecified order.
		for (String username : userDeviceMap.keySet()) {
			userDeviceMap.get(username).writeXML(writer);
		}
	}

	private void writeSMFavoriteAndADHOCReportXML(XMLPrintWriter writer) {
		writer.startTAG("systemManagerFavoriteAndADHOCReport");
		sysManagerFvAndAD.writeXML(writer);
	}

	@Override
	public DatabaseAdapterAttr getDatabaseAdapterAttr() {
		return databaseAdapterAttr;
	}

	@Override
	public void setDatabaseAdapterAttr(DatabaseAdapterAttr databaseAdapterAttr) {
		this.databaseAdapterAttr = databaseAdapterAttr;
	}

	@Override
	public Collection<UserDevice> getUserDeviceList() {
		// Returns the map's live values view, so removals through it affect the held devices and
		// later map changes show in it.
		return userDeviceMap.values();
	}

	@Override
	public LoginConfig getLoginConfig() {
		return loginConfig;
	}

	@Override
	public void setLoginConfig(LoginConfig loginConfig) {
		// The null check runs only with assertions enabled.
		assert loginConfig != null : "login config is null";
		this.loginConfig = loginConfig;
	}

	@Override
	public UpgradeProgressAttr getUpgradeProgress() {
		return upgradeProgress;
	}

	@Override
	public void setUpgradeProgress(UpgradeProgressAttr upgradeProgress) {
		this.upgradeProgress = upgradeProgress;
	}

}
