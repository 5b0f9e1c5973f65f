/*
 * Keeps the platform's users, departments, posts, roles, favourites and privilege grants as
 * in-memory EmbeddedTableData tables for the mode where users come from a configured table data
 * source, and saves and restores those tables as XML. Settings (data source name, column indexes,
 * refresh rate, timeout, password validator) arrive either from XML through readXML and readChild
 * or from the settings page through parseJSON, and createJSON and writeXML turn them back out.
 * init rebuilds TableDataSyncDB, runs or queues a TableDataSyncAction, and restarts the periodic
 * timer from the refresh rate. The sync side then hands entity sets to the write methods, which
 * rebuild whole tables row by row in the column order fixed by the nested schema classes. Getters
 * create empty tables on demand, and writeXML emits only the tables that exist, under the same tag
 * names that readChild maps back to the getters.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.file.DatasourceManager;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleDataConnectionPrivilege;
import com.fr.fs.base.entity.CustomRoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.CustomRoleHomePagePrivilege;
import com.fr.fs.base.entity.CustomRoleModulePrivilege;
import com.fr.fs.base.entity.CustomRoleTemplatePrivilege;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.Job;
import com.fr.fs.cache.tabledata.TableDataFavoriteNode;
import com.fr.fs.cache.tabledata.TableDataJRole;
import com.fr.fs.cache.tabledata.TableDataSRole_User;
import com.fr.fs.cache.tabledata.TableDataSyncAction;
import com.fr.fs.cache.tabledata.TableDataSyncAndPersistenceThreadHolder;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.cache.tabledata.TableDataUser;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.fun.FSConfigCompatibleProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.privilege.providers.dao.ClassPasswordValidator;
import com.fr.privilege.providers.dao.MessageDigestPasswordValidator;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.sql.DATE;

/**
 * Implements UserDataControl for table-data mode; getInstance hands out one shared instance per
 * process, so every table and setting below is global state that the readers, the sync writers and
 * the XML writer all touch on the same object.
 */
public class TableDataDAOControl implements UserDataControl {

	private static final long serialVersionUID = 1192378177381723817L;

	/**
	 * Lazily created shared instance; clearData sets it back to null so the next getInstance call
	 * builds a fresh object with every table unset and every index at -1.
	 */
	private static TableDataDAOControl tc = null;

	/**
	 * Each table field starts null, is created empty by its getter on first use, is replaced
	 * wholesale by its write method during sync, and is filled in place by readChild; writeXML
	 * emits a field only while it is non-null, so an untouched table leaves no tag in the saved
	 * file.
	 */
	private EmbeddedTableData forgedUserTableData;

	private EmbeddedTableData userEntryPrivilegeData;

	private EmbeddedTableData userModulePrivilegeData;

	private EmbeddedTableData userRolePrivilegeData;

	private EmbeddedTableData userTableData;

	private EmbeddedTableData postTableData;

	private EmbeddedTableData departmentTableData;

	private EmbeddedTableData companyRoleAndUserRelation;

	private EmbeddedTableData customRoleAndUserRelation;

	private EmbeddedTableData jRoleTableData;

	private EmbeddedTableData jRolePrivilegeTableData;

	private EmbeddedTableData jRoleESPrivilegeTableData;

    private EmbeddedTableData jRole_ModuleTableData;

    private EmbeddedTableData jRole_HomePageTableData;

	private EmbeddedTableData jRole_TemplatePrivilegeTableData;

	private EmbeddedTableData sRole_TemplatePrivilegeTableData;

	private EmbeddedTableData jRole_DataConnectionPrivilegeTableData;

	private EmbeddedTableData sRole_DataConnectionPrivilegeTableData;

	/**
	 * Plate name mapped to that plate's company-role privilege table; each table's columns come
	 * from PlateController for that plate, so entries can differ in shape. Being a
	 * ConcurrentHashMap, it accepts neither null names nor null tables.
	 */
	private Map<String, EmbeddedTableData> companyRole_PlateTableData = new ConcurrentHashMap<String, EmbeddedTableData>();

	private EmbeddedTableData sRoleTableData;

	private EmbeddedTableData sRolePrivilegeTableData;

    private EmbeddedTableData sRoleESPrivilegeTableData;

	private EmbeddedTableData sRole_ModuleTableData;

    private EmbeddedTableData sRole_HomePageTableData;

	private EmbeddedTableData sRole_UserTableData;

	private EmbeddedTableData companyRole_DepAndCRolePrivilegeTableData;

	private EmbeddedTableData customRole_DepAndCRolePrivilegeTableData;

	/**
	 * Plate name mapped to that plate's custom-role privilege table, built and cached the same way
	 * as the company-role map and written under the CustomRolesWithPlate tag.
	 */
	private Map<String, EmbeddedTableData> customRole_PlateTableData = new ConcurrentHashMap<String, EmbeddedTableData>();

	private EmbeddedTableData favoriteNodeTableData;

	private EmbeddedTableData ADHOCReportTableData;

	private EmbeddedTableData BIReportTableData;

	private EmbeddedTableData BISharedReportTableData;

	/**
	 * Name of the data source holding the users; hasSetTableDataSync needs both this name and a
	 * table that DatasourceManager can find under it.
	 */
	private String dsName;

	/**
	 * Column indexes into the source table; -1 means the column is not mapped. parseJSON resets
	 * each index missing from the JSON to -1, while readChild falls back to 0 for a missing
	 * attribute, so the two load paths treat an absent setting differently.
	 */
	private int userNameIndex = -1;

	private int passwordIndex = -1;

	private int departmentIndex = -1;

	private int postIndex = -1;

	private int roleIndex = -1;

	private int nameIndex = -1;

	private int emailIndex = -1;

	private int mobileIndex = -1;

	/**
	 * Selects how init runs the sync and whether the stored rate is reported: true queues the
	 * action on the background sync thread and makes getInitGapTime return initGapTime, false runs
	 * the action inline and makes getInitGapTime return DEFAULT_RATE.
	 */
	private boolean newVersion = false;

	/**
	 * Password check applied to the source table's passwords; read through getPv, which replaces
	 * null with the empty validator so callers never see null.
	 */
	private PasswordValidator pv;

	/**
	 * Fallback refresh rate used by parseJSON and readChild when no rate is given, and reported by
	 * getInitGapTime whenever newVersion is false.
	 */
	protected static final long DEFAULT_RATE = 600;

	/**
	 * Scale factor from the stored rate to the millisecond value passed to the sync timer.
	 */
	private static final long THOUSAND = 1000;

	/**
	 * Set only by readChild or setTimeout and written back as the timeout attribute; the initial
	 * 60 matches readChild's fallback, and parseJSON leaves it unchanged.
	 */
	private int timeout = 60;

	/**
	 * Volatile so a rate set through parseJSON or readChild is seen at once by other threads that
	 * read it, such as the one calling init.
	 */
	private volatile long initGapTime = DEFAULT_RATE;

	/**
	 * 得到实例
	 * 
	 * @return tablecontrol
	 */
	public static TableDataDAOControl getInstance() {
		// The local instance is always created on first call, even when the sync-transferred flag
		// makes this method return SyncDaoControl's instance; the flag is checked on every call,
		// so the same caller can get different objects if the flag changes.
		if (tc == null) {
			tc = new TableDataDAOControl();
		}
		return FSConfig.getProviderInstance().isSyncTransferred() ? SyncDaoControl.getInstance() : tc;
	}

	/**
	 * 是否设置了表数据
	 * 
	 * @return 是则返回true
	 */
	public boolean hasSetTableDataSync() {
		// Passwordless authentication types do not need a password column, so this flag lets the
		// password-index check be skipped.
		boolean pwdObj = FSConfig.getProviderInstance().getAuthenticateObjectType().authenticationWithoutPassword();
		// Example: dsName "users" exists in DatasourceManager, userNameIndex 0 and passwordIndex
		// -1 gives true only when the authentication type works without a password; with
		// passwordIndex 2 it gives true for either type.
		return getDsName() != null
				&& DatasourceManager.getProviderInstance().getTableData(getDsName()) != null
				&& getUserNameIndex() > -1
				&& (pwdObj || getPasswordIndex() > -1);
	}

	/**
	 * 得到数据控制的类型
	 * 
	 * @return 表数据
	 */
	public int getControlType() {
		return 1;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the same table objects, plate maps and
	 * validator with this instance.
	 */
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

	/**
	 * 得到初始化时间间隙
	 * 
	 * @return 时间间隙长度
	 */
	public long getInitGapTimeAsMillisecond() {
		// Uses the raw stored rate, not getInitGapTime, so newVersion has no effect here; the
		// default 600 becomes 600000, and a stored 30 becomes 30000 even when getInitGapTime would
		// report 600.
		return initGapTime * THOUSAND;
	}

	public long getInitGapTime() {
		// Old-version settings always report DEFAULT_RATE, so createJSON and writeXML show 600 for
		// them whatever rate is stored; writeXML then marks the output as new version, so the next
		// load keeps that 600.
		return newVersion ? initGapTime : DEFAULT_RATE;
	}

	public void setInitGapTime(long initGapTime) {
		this.initGapTime = initGapTime;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	/**
	 * 载入配置的类
	 * 
	 * @param reader XML读取器
	 */
	public void readXML(XMLableReader reader) {
		// An optional plugin-registered processor gets the reader first so it can adjust this
		// control for older file layouts; readChild then handles the current node whether or not a
		// processor exists.
		FSConfigCompatibleProcessor dsCP = (FSConfigCompatibleProcessor) ExtraPlatformClassManager.getInstance().getSingle("FSConfigCompatibleProcessor");
		if (dsCP != null) {
			dsCP.compatibleWithDataControl(this, reader);
		}
		// Each call handles only the node the reader currently sits on; readChild ignores anything
		// that is not a child node.
		readChild(reader);
	}

	/**
	 * Reads the CustomRolesWithPlate block. The outer callback reacts only to CustomRoleWithPlate
	 * children and, for each one, installs a fresh inner callback, so the table picked for one
	 * plate never carries into the next.
	 */
	protected void readCustomRolesWithPlate(XMLableReader reader) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader entryReader) {
				if (entryReader.isChildNode() && entryReader.getTagName().equals("CustomRoleWithPlate")) {
					entryReader.readXMLObject(new XMLReadable() {
						// Carries the table chosen by the PlateName element to the
						// EmbededTableData element that follows it; the plate name has to come
						// first, as writeCustomPlate writes it, or the table is still null when
						// passed to readXMLObject.
						EmbeddedTableData etd = null;
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode()) {
								if (ComparatorUtils.equals(reader.getTagName(), "PlateName")) {
									// Returns the cached table for the plate or creates an empty
									// one with that plate's columns and caches it, so the rows
									// read next land inside customRole_PlateTableData.
									etd = getCustomRoleTableDataByPlateName(reader.getElementValue());
								} else if (ComparatorUtils.equals(reader.getTagName(), "EmbededTableData")) {
									// Fills the table in place; any rows it already held are not
									// cleared here.
									reader.readXMLObject(etd);
								}
							}
						}
					});
				}
			}

		});
	}

	/**
	 * Company-role counterpart of readCustomRolesWithPlate: same two-level callbacks and the same
	 * PlateName-before-table order, but tables are looked up and cached in
	 * companyRole_PlateTableData.
	 */
	protected void readCompanyRolesWithPlate(XMLableReader reader) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader entryReader) {
				if (entryReader.isChildNode() && entryReader.getTagName().equals("CompanyRoleWithPlate")) {
					entryReader.readXMLObject(new XMLReadable() {
						// Holds the company-role table picked by the preceding PlateName element
						// for the EmbededTableData element of the same plate.
						EmbeddedTableData etd = null;
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode()) {
								if (ComparatorUtils.equals(reader.getTagName(), "PlateName")) {
									etd = getCompanyRoleTableDataByPlateName(reader.getElementValue());
								} else if (ComparatorUtils.equals(reader.getTagName(), "EmbededTableData")) {
									reader.readXMLObject(etd);
								}
							}
						}
					});
				}
			}

		});
	}

    /**
     * Builds the settings-page JSON; keys match those parseJSON and setTableDataParameter read, so
     * a round trip keeps every index, the data source name and the rate.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject().put("dsName", getDsName()).put("userName", getUserNameIndex()).put("password", getPasswordIndex()).put("department", getDepartmentIndex()).put("post", getPostIndex()).put("role", getRoleIndex()).put("name", getNameIndex()).put("rate", getInitGapTime());

        // Always reports new version, so a settings page that sends this JSON back through
        // parseJSON switches the control to new version anyway.
        jo.put("newVersion", true);

        // Folds the validator's own JSON description into the same object; getPv guarantees a
        // validator exists, so an unset one contributes the empty validator's fields.
        jo.join(getPv().toJSONObject());
        jo.put("email", getEmailIndex());

        jo.put("mobile", getMobileIndex());
        return jo;
    }

    /**
     * Applies settings sent from the settings page. Every index and the rate are reset when
     * absent, and newVersion is forced to true, so an edit through this path always switches init
     * to background sync.
     */
    public void parseJSON(JSONObject jo) throws Exception {
        setTableDataParameter(jo);
        setNewVersion(true);

        // Mobile is handled here rather than in setTableDataParameter, so a subclass that only
        // calls setTableDataParameter leaves the mobile index unchanged.
        if (jo.has("mobile")) {
            setMobileIndex(jo.getInt("mobile"));
        } else {
            setMobileIndex(-1);
        }

        // Example: encrypt 0 selects the empty validator, encrypt 1 with myencrypt "a.B" selects a
        // ClassPasswordValidator for class a.B, and any other number, such as 2, selects the MD5
        // digest validator; a missing encrypt key also gives the empty validator.
        if(jo.has("encrypt")){
        int sel = jo.getInt("encrypt");
        
        if (sel == 0) {
            setPv(PasswordValidator.EMPTY_PASSWORD_VALIDATOR);
        } else if (sel == 1) {//自定义加密方式
            ClassPasswordValidator cpv = new ClassPasswordValidator();
            cpv.setClassName(jo.getString("myencrypt"));
            setPv(cpv);
        } else {
            setPv(MessageDigestPasswordValidator.MD5_PASSWORD_VALIDATOR);
        }
        }else{
        	setPv(PasswordValidator.EMPTY_PASSWORD_VALIDATOR);
        }
    }

    /**
     * Copies the data source name, the column indexes and the rate out of the JSON; a missing key
     * resets that setting to null, -1 or DEFAULT_RATE, so the JSON replaces the whole
     * configuration rather than patching it.
     */
    protected void setTableDataParameter(JSONObject jo) throws Exception {
        if (jo.has("dsName")) {
            setDsName(jo.getString("dsName"));
        } else {
            setDsName(null);
        }

        if (jo.has("userName")) {
            setUserNameIndex(jo.getInt("userName"));
        } else {
            setUserNameIndex(-1);
        }

        if (jo.has("password")) {
            setPasswordIndex(jo.getInt("password"));
        } else {
            setPasswordIndex(-1);
        }


        if (jo.has("department")) {
            setDepartmentIndex(jo.getInt("department"));
        } else {
            setDepartmentIndex(-1);
        }

        if (jo.has("post")) {
            setPostIndex(jo.getInt("post"));
        } else {
            setPostIndex(-1);
        }

        if (jo.has("name")) {
            setNameIndex(jo.getInt("name"));
        } else {
            setNameIndex(-1);
        }

        if (jo.has("role")) {
            setRoleIndex(jo.getInt("role"));
        } else {
            setRoleIndex(-1);
        }

        if (jo.has("email")) {
            setEmailIndex(jo.getInt("email"));
        } else {
            setEmailIndex(-1);
        }

        // Example: {"rate":120} stores 120, and the next init gives the timer 120000; without the
        // key the rate returns to 600.
        if (jo.has("rate")) {
            setInitGapTime(jo.getLong("rate"));
        } else {
            setInitGapTime(DEFAULT_RATE);
        }
    }

    public String getDsName() {
        return dsName;
    }

    protected void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public int getUserNameIndex() {
        return userNameIndex;
    }

    protected void setUserNameIndex(int userNameIndex) {
        this.userNameIndex = userNameIndex;
    }

    public int getPasswordIndex() {
        return passwordIndex;
    }

    protected void setPasswordIndex(int passwordIndex) {
        this.passwordIndex = passwordIndex;
    }

    public int getPostIndex() {
        return postIndex;
    }

    protected void setPostIndex(int postIndex) {
        this.postIndex = postIndex;
    }

    public int getRoleIndex() {
        return roleIndex;
    }

    protected void setRoleIndex(int roleIndex) {
        this.roleIndex = roleIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    protected void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getDepartmentIndex() {
        return departmentIndex;
    }

    protected void setDepartmentIndex(int departmentIndex) {
        this.departmentIndex = departmentIndex;
    }

    public int getEmailIndex() {
        return emailIndex;
    }

    protected void setEmailIndex(int emailIndex) {
        this.emailIndex = emailIndex;
    }

    public int getMobileIndex() {
        return mobileIndex;
    }

    protected void setMobileIndex(int mobileIndex) {
        this.mobileIndex = mobileIndex;
    }

    /**
     * Lazy getters: the first call builds an empty table with the matching schema and keeps it, so
     * afterwards the field is non-null and writeXML will emit that table even if it stayed empty.
     */
    public EmbeddedTableData getUserTableData() {
        if (userTableData == null) {
            userTableData = initEmbeddedTableData(UserTable.USERCOLUMN);
        }
        return userTableData;
    }

    public EmbeddedTableData getForgedUserTableData() {
        if (forgedUserTableData == null) {
            forgedUserTableData = initEmbeddedTableData(ForgedUserTable.USERCOLUMN);
        }
        return forgedUserTableData;
    }

    public EmbeddedTableData getUserEntryPriTableData() {
        if (userEntryPrivilegeData == null) {
            userEntryPrivilegeData = initEmbeddedTableData(User_PrivilegeTable.USERCOLUMNS);
        }
        return userEntryPrivilegeData;
    }

    public EmbeddedTableData getUserModulePriTableData() {
        if (userModulePrivilegeData == null) {
            userModulePrivilegeData = initEmbeddedTableData(User_ModuleTable.USERCOLUMNS);
        }
        return userModulePrivilegeData;
    }

    public EmbeddedTableData getUserRolePriTableData() {
        if (userRolePrivilegeData == null) {
            userRolePrivilegeData = initEmbeddedTableData(User_DepAndCRolePrivilegeTable.USERCOLUMNS);
        }
        return userRolePrivilegeData;
    }

    /**
     * Setters below replace the stored table reference as given; passing null makes writeXML skip
     * that tag until a getter or write method recreates it.
     */
    public void setUserEntryPrivilegeData(EmbeddedTableData userEntryPrivilegeData) {
        this.userEntryPrivilegeData = userEntryPrivilegeData;
    }

    public void setUserModulePrivilegeData(EmbeddedTableData userModulePrivilegeData) {
        this.userModulePrivilegeData = userModulePrivilegeData;
    }

    public void setUserRolePrivilegeData(EmbeddedTableData userRolePrivilegeData) {
        this.userRolePrivilegeData = userRolePrivilegeData;
    }

    public void setForgedUserTableData(EmbeddedTableData forgedUserTableData) {
        this.forgedUserTableData = forgedUserTableData;
    }

    public void setUserTableData(EmbeddedTableData userTableData) {
        this.userTableData = userTableData;
    }

    public void setPostTableData(EmbeddedTableData postTableData) {
        this.postTableData = postTableData;
    }

    public void setDepartmentTableData(EmbeddedTableData departmentTableData) {
        this.departmentTableData = departmentTableData;
    }

    public void setCompanyRoleAndUserRelation(EmbeddedTableData companyRoleAndUserRelation) {
        this.companyRoleAndUserRelation = companyRoleAndUserRelation;
    }

    public void setCustomRoleAndUserRelation(EmbeddedTableData customRoleAndUserRelation) {
        this.customRoleAndUserRelation = customRoleAndUserRelation;
    }

    public void setjRoleTableData(EmbeddedTableData jRoleTableData) {
        this.jRoleTableData = jRoleTableData;
    }

    public void setjRolePrivilegeTableData(EmbeddedTableData jRolePrivilegeTableData) {
        this.jRolePrivilegeTableData = jRolePrivilegeTableData;
    }

    public void setjRoleESPrivilegeTableData(EmbeddedTableData jRoleESPrivilegeTableData) {
        this.jRoleESPrivilegeTableData = jRoleESPrivilegeTableData;
    }

    public void setjRole_ModuleTableData(EmbeddedTableData jRole_ModuleTableData) {
        this.jRole_ModuleTableData = jRole_ModuleTableData;
    }

    public void setjRole_HomePageTableData(EmbeddedTableData jRole_HomePageTableData) {
        this.jRole_HomePageTableData = jRole_HomePageTableData;
    }

    public void setjRole_TemplatePrivilegeTableData(EmbeddedTableData jRole_TemplatePrivilegeTableData) {
        this.jRole_TemplatePrivilegeTableData = jRole_TemplatePrivilegeTableData;
    }

    public void setsRole_TemplatePrivilegeTableData(EmbeddedTableData sRole_TemplatePrivilegeTableData) {
        this.sRole_TemplatePrivilegeTableData = sRole_TemplatePrivilegeTableData;
    }

    public void setjRole_DataConnectionPrivilegeTableData(EmbeddedTableData jRole_DataConnectionPrivilegeTableData) {
        this.jRole_DataConnectionPrivilegeTableData = jRole_DataConnectionPrivilegeTableData;
    }

    public void setsRole_DataConnectionPrivilegeTableData(EmbeddedTableData sRole_DataConnectionPrivilegeTableData) {
        this.sRole_DataConnectionPrivilegeTableData = sRole_DataConnectionPrivilegeTableData;
    }

    /**
     * Replaces the whole plate map, not its entries; later lookups and writes use the map given
     * here, and a null map makes getCompanyRoleTableDataByPlateName fail on its first call.
     */
    public void setCompanyRole_PlateTableData(Map<String, EmbeddedTableData> companyRole_PlateTableData) {
        this.companyRole_PlateTableData = companyRole_PlateTableData;
    }

    public void setsRoleTableData(EmbeddedTableData sRoleTableData) {
        this.sRoleTableData = sRoleTableData;
    }

    public void setsRolePrivilegeTableData(EmbeddedTableData sRolePrivilegeTableData) {
        this.sRolePrivilegeTableData = sRolePrivilegeTableData;
    }

    public void setsRoleESPrivilegeTableData(EmbeddedTableData sRoleESPrivilegeTableData) {
        this.sRoleESPrivilegeTableData = sRoleESPrivilegeTableData;
    }

    public void setsRole_ModuleTableData(EmbeddedTableData sRole_ModuleTableData) {
        this.sRole_ModuleTableData = sRole_ModuleTableData;
    }

    public void setsRole_HomePageTableData(EmbeddedTableData sRole_HomePageTableData) {
        this.sRole_HomePageTableData = sRole_HomePageTableData;
    }

    public void setsRole_UserTableData(EmbeddedTableData sRole_UserTableData) {
        this.sRole_UserTableData = sRole_UserTableData;
    }

    public void setCompanyRole_DepAndCRolePrivilegeTableData(EmbeddedTableData companyRole_DepAndCRolePrivilegeTableData) {
        this.companyRole_DepAndCRolePrivilegeTableData = companyRole_DepAndCRolePrivilegeTableData;
    }

    public void setCustomRole_DepAndCRolePrivilegeTableData(EmbeddedTableData customRole_DepAndCRolePrivilegeTableData) {
        this.customRole_DepAndCRolePrivilegeTableData = customRole_DepAndCRolePrivilegeTableData;
    }

    /**
     * Replaces the custom-role plate map outright; the same rules apply as for the company-role
     * map setter.
     */
    public void setCustomRole_PlateTableData(Map<String, EmbeddedTableData> customRole_PlateTableData) {
        this.customRole_PlateTableData = customRole_PlateTableData;
    }

    public void setFavoriteNodeTableData(EmbeddedTableData favoriteNodeTableData) {
        this.favoriteNodeTableData = favoriteNodeTableData;
    }

    public void setADHOCReportTableData(EmbeddedTableData data) {
        this.ADHOCReportTableData = data;
    }

    public void setBIReportTableData(EmbeddedTableData data) {
        this.BIReportTableData = data;
    }

    public void setBISharedReportTableData(EmbeddedTableData data) {
        this.BISharedReportTableData = data;
    }

    /**
     * 得到岗位表的数据
     * 
     * @return 岗位表的数据
     */
    public EmbeddedTableData getPostTableData() {
        // Built with the post-name and post-id schema that writePostTableData also uses, so rows
        // read from XML and rows written during sync share one layout.
        if (postTableData == null) {
            postTableData = initEmbeddedTableData(PostTable.POSTCOLUMN);
        }
        return postTableData;
    }

    /**
     * 得到部门表的数据
     * 
     * @return 部门表的数据
     */
    public EmbeddedTableData getDepartmentTableData() {
        if (departmentTableData == null) {
            // Same four-column department schema that writeDepartmentTableData fills.
            departmentTableData = initEmbeddedTableData(DepartmentTable.DEPARTMENTCOLUMN);
        }
        return departmentTableData;
    }

    /**
     * 得到“部门/岗位”和用户之间的关联
     * 
     * @return 关联信息
     */
    public EmbeddedTableData getCompanyRoleAndUserRelation() {
        if (companyRoleAndUserRelation == null) {
            // One row per user job: user id, department id, post id.
            companyRoleAndUserRelation = initEmbeddedTableData(CompanyRoleForeignKeyToUserTable.USERCOMPANYROLERELATIONCOLUMN);
        }
        return companyRoleAndUserRelation;
    }

    /**
     * 得到自定义角色和用户之间的关系
     * 
     * @return 关系
     */
    public EmbeddedTableData getCustomRoleAndUserRelation() {
        if (customRoleAndUserRelation == null) {
            // One row per user-to-custom-role link: user id and custom role id.
            customRoleAndUserRelation = initEmbeddedTableData(CustomRoleForeignKeyToUserTable.USERCUSTOMROLERELATIONCOLUMN);
        }
        return customRoleAndUserRelation;
    }

    /**
     *得到“部门/岗位”信息
     * 
     * @return “部门/岗位”信息
     */
    public EmbeddedTableData getJRoleTableData() {
        if (jRoleTableData == null) {
            jRoleTableData = initEmbeddedTableData(JRoleTable.COLUMNS);
        }
        return jRoleTableData;
    }

    /**
     * 得到自定义角色信息
     * 
     * @return 自定义角色信息
     */
    public EmbeddedTableData getSRoleTableData() {
        if (sRoleTableData == null) {
            sRoleTableData = initEmbeddedTableData(SRoleTable.COLUMNS);
        }
        return sRoleTableData;
    }

    /**
     * 得到部门和岗位的权限表的数据
     * 
     * @return 部门和岗位的角色权限
     */
    public EmbeddedTableData getJRolePrivilegeTableData() {
        if (jRolePrivilegeTableData == null) {
            jRolePrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.COMPANYCOLUMNS);
        }
        return jRolePrivilegeTableData;
    }

    public EmbeddedTableData getJRoleTemplatePrivilegeTableData() {
        if (jRole_TemplatePrivilegeTableData == null) {
            jRole_TemplatePrivilegeTableData = initEmbeddedTableData(RoleTemplatePrivilegeTable.COMPANYCOLUMNS);
        }
        return jRole_TemplatePrivilegeTableData;
    }

    public EmbeddedTableData getSRoleTemplatePrivilegeTableData() {
        if (sRole_TemplatePrivilegeTableData == null) {
            sRole_TemplatePrivilegeTableData = initEmbeddedTableData(RoleTemplatePrivilegeTable.CUSTOMROLECOLUMNS);
        }
        return sRole_TemplatePrivilegeTableData;
    }

    public EmbeddedTableData getJRoleDataConnectionPrivilegeTableData() {
        if (jRole_DataConnectionPrivilegeTableData == null) {
            jRole_DataConnectionPrivilegeTableData = initEmbeddedTableData(RoleDataConnectionPrivilegeTable.COMPANYCOLUMNS);
        }
        return jRole_DataConnectionPrivilegeTableData;
    }

    public EmbeddedTableData getSRoleDataConnectionPrivilegeTableData() {
        if (sRole_DataConnectionPrivilegeTableData == null) {
            sRole_DataConnectionPrivilegeTableData = initEmbeddedTableData(RoleDataConnectionPrivilegeTable.CUSTOMROLECOLUMNS);
        }
        return sRole_DataConnectionPrivilegeTableData;
    }

    /**
     * 得到“部门/岗位”之间的展示权限
     *
     * @return 展示权限
     */
    public EmbeddedTableData getJRoleESPrivilegeTableData() {
        // Created with the same schema as the company entry-privilege table,
        // RolePrivilegeTable.COMPANYCOLUMNS.
        if (jRoleESPrivilegeTableData == null) {
            jRoleESPrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.COMPANYCOLUMNS);
        }
        return jRoleESPrivilegeTableData;
    }

    /**
     * 得到自定义角色之间的权限
     * 
     * @return 自定义角色之间的权限
     */
    public EmbeddedTableData getSRolePrivilegeTableData() {
        if (sRolePrivilegeTableData == null) {
            sRolePrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.CUSTOMROLECOLUMNS);
        }
        return sRolePrivilegeTableData;
    }

    /**
     * 得到自定义角色之间的展示权限
     *
     * @return 展示权限
     */
    public EmbeddedTableData getSRoleESPrivilegeTableData() {
        if (sRoleESPrivilegeTableData == null) {
            // Created with the custom-role entry-privilege schema, which is the company schema
            // plus the srolename column.
            sRoleESPrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.CUSTOMROLECOLUMNS);
        }
        return sRoleESPrivilegeTableData;
    }

    public EmbeddedTableData getCompanyRoleDepAndCRolePrivilegeTableData() {
        if (companyRole_DepAndCRolePrivilegeTableData == null) {
            companyRole_DepAndCRolePrivilegeTableData = initEmbeddedTableData(Role_DepAndCRolePrivilegeTable.COMPANYCOLUMNS);
        }
        return companyRole_DepAndCRolePrivilegeTableData;
    }

    public EmbeddedTableData getCustomRoleDepAndCRolePrivilegeTableData() {
        if (customRole_DepAndCRolePrivilegeTableData == null) {
            customRole_DepAndCRolePrivilegeTableData = initEmbeddedTableData(Role_DepAndCRolePrivilegeTable.CUSTOMROLECOLUMNS);
        }
        return customRole_DepAndCRolePrivilegeTableData;
    }

    /**
     * 得到自定义角色和用户间的关系表
     * 
     * @return 自定义角色和用户间的关系表
     */
    public EmbeddedTableData getSRole_UserTableData() {
        if (sRole_UserTableData == null) {
            sRole_UserTableData = initEmbeddedTableData(SRole_UserTable.COLUMNS);
        }
        return sRole_UserTableData;
    }

    /**
     * 得到模块
     * 
     * @return 自定义角色模块
     */
    public EmbeddedTableData getSRole_ModuleTableData() {
        if (sRole_ModuleTableData == null) {
            sRole_ModuleTableData = initEmbeddedTableData(Role_ModuleTable.CUSTOMROLECOLUMNS);
        }
        return sRole_ModuleTableData;
    }

    public EmbeddedTableData getCustomRoleHomePageTableData() {
        if (sRole_HomePageTableData == null) {
            sRole_HomePageTableData = initEmbeddedTableData(Role_HomePageTable.CUSTOMROLECOLUMNS);
        }
        return sRole_HomePageTableData;
    }

    /**
     * Returns the table already cached for the plate, or builds an empty one from the columns
     * PlateController gives for that plate name, caches it and returns it; repeated calls for one
     * plate return the same object.
     */
    public EmbeddedTableData getCustomRoleTableDataByPlateName(String plateName) {
        if (customRole_PlateTableData.get(plateName) != null) {
            return customRole_PlateTableData.get(plateName);
        }
        EmbeddedTableData newETD = initEmbeddedTableData(PlateController.getTableDataColumnsByName(plateName));
        customRole_PlateTableData.put(plateName, newETD);
        return newETD;
    }

    /**
     * 得到“部门/岗位”间的模块权限表
     * 
     * @return 部门和岗位角色的模块权限
     */
    public EmbeddedTableData getJRole_ModuleTableData() {
        if (jRole_ModuleTableData == null) {
            jRole_ModuleTableData = initEmbeddedTableData(Role_ModuleTable.COMPANYCOLUMNS);
        }
        return jRole_ModuleTableData;
    }

    public EmbeddedTableData getCompanyRoleHomePageTableData() {
        if (jRole_HomePageTableData == null) {
            jRole_HomePageTableData = initEmbeddedTableData(Role_HomePageTable.COMPANYCOLUMNS);
        }
        return jRole_HomePageTableData;
    }

    /**
     * Returns the live map itself, so changes made through the result show up in later writes and
     * lookups here.
     */
    public Map<String, EmbeddedTableData> getCompanyRole_PlateTableData() {
        return this.companyRole_PlateTableData;
    }

    public Map<String, EmbeddedTableData> getCustomRole_PlateTableData() {
        return this.customRole_PlateTableData;
    }

    /**
     * Company-role twin of getCustomRoleTableDataByPlateName, caching into
     * companyRole_PlateTableData.
     */
    public EmbeddedTableData getCompanyRoleTableDataByPlateName(String plateName) {
        if (companyRole_PlateTableData.get(plateName) != null) {
            return companyRole_PlateTableData.get(plateName);
        }
        EmbeddedTableData newETD = initEmbeddedTableData(PlateController.getTableDataColumnsByName(plateName));
        companyRole_PlateTableData.put(plateName, newETD);
        return newETD;
    }

    /**
     * 得到收藏节点
     */
    public EmbeddedTableData getFavoriteNodeTableData() {
        if (favoriteNodeTableData == null) {
            favoriteNodeTableData = initEmbeddedTableData(FavoriteNodeTable.COLUMNS);
        }
        return favoriteNodeTableData;
    }

    public EmbeddedTableData getADHOCReportTabledata() {
        if (ADHOCReportTableData == null) {
            ADHOCReportTableData = initEmbeddedTableData(ADHOCReportTable.COLUMNS);
        }
        return ADHOCReportTableData;
    }

    public EmbeddedTableData getBIReportTabledata() {
        if (BIReportTableData == null) {
            BIReportTableData = initEmbeddedTableData(BIReportTable.COLUMNS);
        }
        return BIReportTableData;
    }

    public EmbeddedTableData getBISharedReportTableData() {
        if (BISharedReportTableData == null) {
            BISharedReportTableData = initEmbeddedTableData(BISharedReportTable.COLUMNS);
        }
        return BISharedReportTableData;
    }

    /**
     * 获取“部门/岗位”角色的DAO
     */
    public CompanyRoleDAO getCompanyRoleDAO() {
        // DAO getters return the table-data DAO singletons; those DAOs work against the tables
        // held by this control.
        return TableDataCompanyRoleDAO.getInstance();
    }

    /**
     * 获取自定义角色的DAO
     */
    public CustomRoleDAO getCustomRoleDAO() {
        return TableDataCustomRoleDAO.getInstance();
    }

    /**
     * 获取用户的DAO
     */
    public UserDAO getUserDAO() {
        return TableDataUserDAO.getInstance();
    }

    public FavoriteNodeDAO getFavoriteNodeDAO() {
        return TableDataFavoriteNodeDAO.getInstance();
    }

    public DepartmentDAO getDepartmentDAO() {
        return TableDataDepartmentDAO.getInstance();
    }

    public PostDAO getPostDAO() {
        return TableDataPostDAO.getInstance();
    }

    /**
     * Looks up an object registered with StableFactory under this class's name for the given DAO
     * class; the cast is unchecked, so a wrong registration only fails with ClassCastException
     * where the caller uses the result.
     */
    public <T> T getOpenDAO(Class<? extends T> daoClass) {
        return (T)StableFactory.getMarkedObject(TableDataDAOControl.class.getName(), daoClass);
    }

    /**
     * 初始化
     * 
     * @return 初始化成功则返回true
     */
    public boolean init() {
        // Reloads the synced data and restarts the periodic refresh. Any exception from the steps
        // is logged and turns the result into false, and the timer reset is skipped when an
        // earlier step throws.
        try {
            // Resets the sync store before any new sync runs, so the action below starts from a
            // rebuilt TableDataSyncDB.
            TableDataSyncDB.getInstance().reinit();
            // Configuration caches are cleared so that values read after this point reflect the
            // new sync rather than stale copies.
            FSConfig.getProviderInstance().clearCache();// 清掉一些原有的配置
            // New-version settings hand the action to the background sync thread, so init returns
            // without waiting for the data; old-version settings run it on the calling thread, so
            // the tables are rebuilt before init returns.
            if (newVersion) {
                TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataSyncThread().triggerWork(new TableDataSyncAction());
            } else {
                // 旧版本立刻同步执行
                new TableDataSyncAction().work();
            }
            // Both timer arguments are the same millisecond value; they are read from whatever
            // getInstance returns, which is SyncDaoControl's instance when sync has been
            // transferred, not necessarily this object.
            TableDataSyncAndPersistenceThreadHolder.getInstance().resetTimer(getInstance().getInitGapTimeAsMillisecond(), getInstance().getInitGapTimeAsMillisecond());
            return true;
        } catch (Exception e1) {
            FRContext.getLogger().error(e1.getMessage(), e1);
            return false;
        }
    }

    /**
     * 按列定义创建空的嵌入式表数据
     * 
     * @param columns 列定义
     * @return 嵌入式表数据
     */
    private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] columns) {
        // Creates a table with one column per schema entry, in array order; every write method
        // relies on that order, because rows are plain lists matched to columns by position.
        EmbeddedTableData etd = new EmbeddedTableData();
        for (ColumnColumn column : columns) {
            etd.addColumn(column.getName(), column.getClazz());
        }
        return etd;
    }

    /**
     * Rebuilds the custom-role table from scratch, discarding earlier rows; each role gives one
     * row of id, role name and description, and an empty set leaves an empty table rather than
     * null.
     */
    public void writeSRoleTableData(Set<Entry<Long, CustomRole>> entries) {
        sRoleTableData = initEmbeddedTableData(SRoleTable.COLUMNS);
        for (Entry<Long, CustomRole> entry : entries) {
            CustomRole role = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(role.getId()));
            row.add(role.getRolename());
            row.add(role.getDescription());
            sRoleTableData.addRow(row);
        }
    }

    /**
     * Map keys are post names and values are post ids, so entry ("Manager", 12) becomes the row
     * ["Manager", "12"], matching the postname then postid column order.
     */
    public void writePostTableData(Set<Entry<String, Long>> entries) {
        postTableData = initEmbeddedTableData(PostTable.POSTCOLUMN);
        for (Entry<String, Long> entry : entries) {
            List row = new ArrayList();
            row.add(entry.getKey());// 岗位名
            row.add(String.valueOf(entry.getValue()));// 岗位id
            postTableData.addRow(row);
        }
    }

    /**
     * Only the map values are used; each department gives id, parent id, name and description,
     * with both ids turned into strings.
     */
    public void writeDepartmentTableData(Set<Entry<String, Department>> entries) {
        departmentTableData = initEmbeddedTableData(DepartmentTable.DEPARTMENTCOLUMN);
        for (Entry<String, Department> entry : entries) {
            List row = new ArrayList();
            row.add(String.valueOf(entry.getValue().getId()));// 部门id
            row.add(String.valueOf(entry.getValue().getPid()));// 上级部门id
            row.add(entry.getValue().getName());// 部门名
            row.add(entry.getValue().getDescription());
            departmentTableData.addRow(row);
        }
    }

    /**
     * Rebuilds three tables in one pass: the user table and both user-role link tables are
     * replaced together, so a partial call never mixes old links with new users.
     */
    public void writeUserTableData(Set<Entry<Long, TableDataUser>> entries) {
        userTableData = initEmbeddedTableData(UserTable.USERCOLUMN);
        // Recreated here rather than in a separate method so the link tables always match the user
        // set passed in.
        companyRoleAndUserRelation = initEmbeddedTableData(CompanyRoleForeignKeyToUserTable.USERCOMPANYROLERELATIONCOLUMN);
        customRoleAndUserRelation = initEmbeddedTableData(CustomRoleForeignKeyToUserTable.USERCUSTOMROLERELATIONCOLUMN);
        for (Entry<Long, TableDataUser> entry : entries) {
            TableDataUser user = entry.getValue();
            // Six values in UserTable order: id, user name, password, name, email, mobile.
            List row1 = new ArrayList();
            row1.add(String.valueOf(user.getId()));
            row1.add(user.getUserName());
            row1.add(user.getPassword());
            row1.add(user.getName());
            row1.add(user.getEmail());
            row1.add(user.getMobile());
            userTableData.addRow(row1);
            // Example: user 7 with jobs (department 3, post 5) and (department 4, post 5) adds the
            // rows ["7","3","5"] and ["7","4","5"]; a user with no jobs adds none.
            Iterator it = user.getJobIterator();
            while (it.hasNext()) {
                Job job = (Job)it.next();
                List temp = new ArrayList();
                temp.add(String.valueOf(user.getId()));
                temp.add(String.valueOf(job.getDepartmentID()));
                temp.add(String.valueOf(job.getPostID()));
                companyRoleAndUserRelation.addRow(temp);
            }
            // Each custom role of the user adds a user id and role id row, so user 7 in roles 2
            // and 9 gives two rows.
            Iterator it2 = user.getSroleIterator();
            while (it2.hasNext()) {
                CustomRole role = (CustomRole)it2.next();
                List temp = new ArrayList();
                temp.add(String.valueOf(user.getId()));
                temp.add(String.valueOf(role.getId()));
                customRoleAndUserRelation.addRow(temp);
            }
        }
    }

    /**
     * Rebuilds the forged-user table; unlike the other writers, values are added as returned by
     * the getters, without String.valueOf.
     */
    public void writeForgedUserTableData(Set<Entry<Long, ForgedUser>> forgedUsers) {
        forgedUserTableData = initEmbeddedTableData(ForgedUserTable.USERCOLUMN);
        for (Entry<Long, ForgedUser> entry : forgedUsers) {
            ForgedUser forgedUser = entry.getValue();
            List<Object> forgedUserObject = new ArrayList<Object>(3);
            forgedUserObject.add(forgedUser.getId());
            forgedUserObject.add(forgedUser.getUserid());
            forgedUserObject.add(forgedUser.getSortIndex());
            forgedUserTableData.addRow(forgedUserObject);
        }
    }

    /**
     * Three values per row: link id, custom role id and user name, each id turned into a string.
     */
    public void writeSRole_UserTableData(Set<Entry<Long, TableDataSRole_User>> entries) {
        sRole_UserTableData = initEmbeddedTableData(SRole_UserTable.COLUMNS);
        for (Entry<Long, TableDataSRole_User> entry : entries) {
            TableDataSRole_User sRole_User = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(sRole_User.getId()));
            row.add(String.valueOf(sRole_User.getsRoleId()));
            row.add(sRole_User.getUserName());
            sRole_UserTableData.addRow(row);
        }
    }

    /**
     * Each favourite gives id, user name, type and entry id, with the numbers turned into strings.
     */
    public void writeTableDataFavoriteMap(Set<Entry<Long, TableDataFavoriteNode>> entries) {
        favoriteNodeTableData = initEmbeddedTableData(FavoriteNodeTable.COLUMNS);
        for (Entry<Long, TableDataFavoriteNode> entry : entries) {
            TableDataFavoriteNode favoriteNode = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(favoriteNode.getId()));
            row.add(favoriteNode.getUserName());
            row.add(String.valueOf(favoriteNode.getType()));
            row.add(String.valueOf(favoriteNode.getEntryid()));
            favoriteNodeTableData.addRow(row);
        }
    }

    /**
     * Six values per row in JRoleTable order; the department id and mark value are kept so rows
     * can be tied back to the department table.
     */
    public void writeJRoleTableData(Set<Entry<Long, TableDataJRole>> entries) {
        jRoleTableData = initEmbeddedTableData(JRoleTable.COLUMNS);
        for (Entry<Long, TableDataJRole> entry : entries) {
            TableDataJRole role = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(role.getId()));
            row.add(role.getDpName());
            row.add(role.getPostName());
            row.add(role.getDescription());
            row.add(String.valueOf(role.getDpId())); //部门表的id
            row.add(role.getDpMarkValue()); //部门标记值
            jRoleTableData.addRow(row);
        }
    }

    /**
     * Each wrapper from here pairs an entity set with a schema and, where needed, the company or
     * custom flag, then replaces its field with the freshly built table; an empty set gives an
     * empty table, never null.
     */
    public void writeJRoleEnrtyPrivilegeTableData(Set<Entry<Long, RoleEntryPrivilege>> entries) {
        jRolePrivilegeTableData = writeRolePrivilegeTableData(entries, RolePrivilegeTable.COMPANYCOLUMNS, true);
    }

    public void writeUserEnrtyPrivilegeTableData(Set<Entry<Long, UserEntryPrivilege>> entries) {
        userEntryPrivilegeData = writeUserPrivilegeTableData(entries, User_PrivilegeTable.USERCOLUMNS);
    }

    public void writeUserModulePrivilegeTableData(Set<Entry<Long, UserModulePrivilege>> entries) {
        userModulePrivilegeData = writeUserModulePrivilegeTableData(entries, User_ModuleTable.USERCOLUMNS);
    }

    public void writeUserRolePrivilegeTableData(Set<Entry<Long, UserDepAndCRolePrivilege>> entries) {
        userRolePrivilegeData = writeUserDepAndCRolePrivilegeTableData(entries, User_DepAndCRolePrivilegeTable.USERCOLUMNS);
    }

    public void writeSRoleEnrtyPrivilegeTableData(Set<Entry<Long, RoleEntryPrivilege>> entries) {
        sRolePrivilegeTableData = writeRolePrivilegeTableData(entries, RolePrivilegeTable.CUSTOMROLECOLUMNS, false);
    }

    public void writeJRoleDataConnectionPrivilegeTableData(Set<Entry<Long, RoleDataConnectionPrivilege>> entries) {
        jRole_DataConnectionPrivilegeTableData = writeRoleDataConnectionPrivilegeTableData(entries, RoleDataConnectionPrivilegeTable.COMPANYCOLUMNS, true);
    }

    public void writeSRoleDataConnectionPrivilegeTableData(Set<Entry<Long, RoleDataConnectionPrivilege>> entries) {
        sRole_DataConnectionPrivilegeTableData = writeRoleDataConnectionPrivilegeTableData(entries, RoleDataConnectionPrivilegeTable.CUSTOMROLECOLUMNS, false);
    }

    public void writeJRoleTemplatePrivilegeTableData(Set<Entry<Long, RoleTemplatePrivilege>> entries) {
        jRole_TemplatePrivilegeTableData = writeRoleTemplatePrivilegeTableData(entries, RoleTemplatePrivilegeTable.COMPANYCOLUMNS, true);
    }

    public void writeSRoleTemplatePrivilegeTableData(Set<Entry<Long, RoleTemplatePrivilege>> entries) {
        sRole_TemplatePrivilegeTableData = writeRoleTemplatePrivilegeTableData(entries, RoleTemplatePrivilegeTable.CUSTOMROLECOLUMNS, false);
    }

    public void writeCompanyRoleDepAndCRolePrivilegeTableData(Set<Entry<Long, RoleDepAndCRolePrivilege>> entries) {
        companyRole_DepAndCRolePrivilegeTableData = writeRoleDepAndCRolePrivilegeTableData(entries, Role_DepAndCRolePrivilegeTable.COMPANYCOLUMNS, true);
    }

    public void writeCustomRoleDepAndCRolePrivilegeTableData(Set<Entry<Long, RoleDepAndCRolePrivilege>> entries) {
        customRole_DepAndCRolePrivilegeTableData = writeRoleDepAndCRolePrivilegeTableData(entries, Role_DepAndCRolePrivilegeTable.CUSTOMROLECOLUMNS, false);
    }

    public void writeJRoleESPrivilegeTableData(Set<Entry<Long, RoleESPrivilege>> entries) {
        jRoleESPrivilegeTableData = writeRoleESPrivilegeTableData(entries, RolePrivilegeTable.COMPANYCOLUMNS);
    }

    public void writeSRoleESPrivilegeTableData(Set<Entry<Long, RoleESPrivilege>> entries) {
        sRoleESPrivilegeTableData = writeRoleESPrivilegeTableData(entries, RolePrivilegeTable.CUSTOMROLECOLUMNS);
    }

    public void writeJRole_ModulePrivilegeTableData(Set<Entry<Long, RoleModulePrivilege>> entries) {
        jRole_ModuleTableData = writeRoleModulePrivilegeTableData(entries, Role_ModuleTable.COMPANYCOLUMNS, true);
    }

    public void writeSRole_ModulePrivilegeTableData(Set<Entry<Long, RoleModulePrivilege>> entries) {
        sRole_ModuleTableData = writeRoleModulePrivilegeTableData(entries, Role_ModuleTable.CUSTOMROLECOLUMNS, false);
    }

    public void writeJRole_HomePagePrivilegeTableData(Set<Entry<Long, RoleHomePagePrivilege>> entries) {
        jRole_HomePageTableData = writeRoleHomePagePrivilegeTableData(entries, Role_HomePageTable.COMPANYCOLUMNS, true);
    }

    public void writeSRole_HomePagePrivilegeTableData(Set<Entry<Long, RoleHomePagePrivilege>> entries) {
        sRole_HomePageTableData = writeRoleHomePagePrivilegeTableData(entries, Role_HomePageTable.CUSTOMROLECOLUMNS, false);
    }

    /**
     * Builds the table with the columns PlateController gives for the plate and replaces any table
     * cached under that name, so readCompanyRolesWithPlate and writeCompanyPlate see the new rows.
     */
    public void writeJRole_PlatePrivilegeTableData(Set<Entry<Long, RoleEntryPrivilege>> entities, String plateName) {
        companyRole_PlateTableData.put(plateName, writeRolePrivilegeTableData(entities, PlateController.getTableDataColumnsByName(plateName), true));
    }

    /**
     * Custom-role plate version; the rows gain the role name, so the plate's columns need room for
     * it.
     */
    public void writeSRole_PlatePrivilegeTableData(Set<Entry<Long, RoleEntryPrivilege>> entities, String plateName) {
        customRole_PlateTableData.put(plateName, writeRolePrivilegeTableData(entities, PlateController.getTableDataColumnsByName(plateName), false));
    }

    /**
     * Shared builder for entry-privilege rows: eight values in column order (id, role id, type,
     * entry id, view, authorized, edit, export), plus the role name when companyRole is false.
     */
    private EmbeddedTableData writeRolePrivilegeTableData(Set<Entry<Long, RoleEntryPrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleEntryPrivilege> entry : entries) {
            RoleEntryPrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            row.add(String.valueOf(ePrivilege.getType()));
            row.add(String.valueOf(ePrivilege.getEntryid()));
            row.add(String.valueOf(ePrivilege.getView()));
            row.add(String.valueOf(ePrivilege.getAuthorized()));
            row.add(String.valueOf(ePrivilege.getEdit()));
            row.add(String.valueOf(ePrivilege.getExport()));
            // With companyRole false every entry has to be a CustomRoleEntryPrivilege, or the cast
            // throws ClassCastException and the whole rebuild stops.
            if (!companyRole) {
                row.add(((CustomRoleEntryPrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Same eight values as the role builder but keyed by user id, with no name column.
     */
    private EmbeddedTableData writeUserPrivilegeTableData(Set<Entry<Long, UserEntryPrivilege>> entries, ColumnColumn[] columns) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, UserEntryPrivilege> entry : entries) {
            UserEntryPrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getUserid()));
            row.add(String.valueOf(ePrivilege.getType()));
            row.add(String.valueOf(ePrivilege.getEntryid()));
            row.add(String.valueOf(ePrivilege.getView()));
            row.add(String.valueOf(ePrivilege.getAuthorized()));
            row.add(String.valueOf(ePrivilege.getEdit()));
            row.add(String.valueOf(ePrivilege.getExport()));
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Four values per row: id, role id, type and entry id; both company and custom variants use
     * this builder without a role name.
     */
    private EmbeddedTableData writeRoleESPrivilegeTableData(Set<Entry<Long, RoleESPrivilege>> entries, ColumnColumn[] columns) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleESPrivilege> entry : entries) {
            RoleESPrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            row.add(String.valueOf(ePrivilege.getType()));
            row.add(String.valueOf(ePrivilege.getEntryID()));
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Four values per row (id, role id, type, department-or-role id) plus the role name for custom
     * roles; with companyRole false each entry has to be a CustomRoleDepAndCRolePrivilege.
     */
    private EmbeddedTableData writeRoleDepAndCRolePrivilegeTableData(Set<Entry<Long, RoleDepAndCRolePrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleDepAndCRolePrivilege> entry : entries) {
            RoleDepAndCRolePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleid()));
            row.add(String.valueOf(ePrivilege.getType()));
            row.add(String.valueOf(ePrivilege.getDeporcroleid()));
            if (!companyRole) {
                row.add(((CustomRoleDepAndCRolePrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * User-level version of the department-or-role grant: id, user id, type and target id.
     */
    private EmbeddedTableData writeUserDepAndCRolePrivilegeTableData(Set<Entry<Long, UserDepAndCRolePrivilege>> entries, ColumnColumn[] columns) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, UserDepAndCRolePrivilege> entry : entries) {
            UserDepAndCRolePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getUserid()));
            row.add(String.valueOf(ePrivilege.getType()));
            row.add(String.valueOf(ePrivilege.getDeporcroleid()));
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Six values per row (id, role id, template path, then the page, write and design flags), plus
     * the role name for custom roles, which requires CustomRoleTemplatePrivilege entries.
     */
    private EmbeddedTableData writeRoleTemplatePrivilegeTableData(Set<Entry<Long, RoleTemplatePrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleTemplatePrivilege> entry : entries) {
            RoleTemplatePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            row.add(ePrivilege.getPath());
            row.add(String.valueOf(ePrivilege.getPage()));
            row.add(String.valueOf(ePrivilege.getWrite()));
            row.add(String.valueOf(ePrivilege.getDesign()));
            if (!companyRole) {
                row.add(((CustomRoleTemplatePrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Four values per row: id, role id, connection name and view flag, with the role name appended
     * for custom roles.
     */
    private EmbeddedTableData writeRoleDataConnectionPrivilegeTableData(Set<Entry<Long, RoleDataConnectionPrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleDataConnectionPrivilege> entry : entries) {
            RoleDataConnectionPrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();
            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            row.add(ePrivilege.getName());
            row.add(String.valueOf(ePrivilege.getView()));
            if (!companyRole) {
			    row.add(((CustomRoleDataConnectionPrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Six values per row matching Role_ModuleTable, with the role name appended for custom roles,
     * which requires CustomRoleModulePrivilege entries.
     */
    private EmbeddedTableData writeRoleModulePrivilegeTableData(Set<Entry<Long, RoleModulePrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleModulePrivilege> entry : entries) {
            RoleModulePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();

            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            // type列固定写-1，表示模块
            row.add(String.valueOf(-1));
            row.add(String.valueOf(ePrivilege.getModuleid()));
            row.add(String.valueOf(ePrivilege.getView()));
            row.add(String.valueOf(ePrivilege.getAuthorized()));
            if (!companyRole) {
                row.add(((CustomRoleModulePrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * User-level module rows; same fixed type value and six-column layout as the role module
     * table, without a name column.
     */
    private EmbeddedTableData writeUserModulePrivilegeTableData(Set<Entry<Long, UserModulePrivilege>> entries, ColumnColumn[] columns) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, UserModulePrivilege> entry : entries) {
            UserModulePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();

            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getUserid()));
            // type列固定写-1，表示模块
            row.add(String.valueOf(-1));
            row.add(String.valueOf(ePrivilege.getModuleid()));
            row.add(String.valueOf(ePrivilege.getView()));
            row.add(String.valueOf(ePrivilege.getAuthorized()));
            etd.addRow(row);
        }
        return etd;
    }

    /**
     * Four values per row: id, role id, home page id and view flag, plus the role name for custom
     * roles.
     */
    private EmbeddedTableData writeRoleHomePagePrivilegeTableData(Set<Entry<Long, RoleHomePagePrivilege>> entries, ColumnColumn[] columns, boolean companyRole) {
        EmbeddedTableData etd = initEmbeddedTableData(columns);
        for (Entry<Long, RoleHomePagePrivilege> entry : entries) {
            RoleHomePagePrivilege ePrivilege = entry.getValue();
            List row = new ArrayList();

            row.add(String.valueOf(ePrivilege.getId()));
            row.add(String.valueOf(ePrivilege.getRoleId()));
            row.add(String.valueOf(ePrivilege.getHomePageId()));
            row.add(String.valueOf(ePrivilege.getView()));
            if (!companyRole) {
				row.add(((CustomRoleHomePagePrivilege)ePrivilege).getRoleName());
            }
            etd.addRow(row);
        }
        return etd;
    }

	/**
	 * Clears only the shared reference; this object's tables stay as they are for anyone still
	 * holding it, and the next getInstance call builds a new, empty instance.
	 */
	public synchronized void clearData() {
        tc = null;
    }

    /**
     * A null validator becomes the empty validator and is stored, so later calls and createJSON
     * always get an object.
     */
    public PasswordValidator getPv() {
        if(pv==null){
            pv= PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
        }
        return pv;
    }

    public int getTimeout() {
        return timeout;
    }

    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

	public void setPv(PasswordValidator pv) {
        this.pv = pv;
    }

    /**
     * Maps one child tag to the table it fills; the tag names match those writeXML emits exactly,
     * so renaming a tag on either side stops that table from loading.
     */
    protected void readChild(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
                // Fallbacks here differ from parseJSON: a missing index attribute reads as 0, not
                // -1, so an old file without userName still passes the user-name check in
                // hasSetTableDataSync.
                dsName = reader.getAttrAsString("dsName", "");
                userNameIndex = reader.getAttrAsInt("userName", 0);
                passwordIndex = reader.getAttrAsInt("password", 0);
                departmentIndex = reader.getAttrAsInt("department", 0);
                postIndex = reader.getAttrAsInt("post", 0);
                roleIndex = reader.getAttrAsInt("role", 0);
                nameIndex = reader.getAttrAsInt("name", 0);
                emailIndex = reader.getAttrAsInt("email", 0);
                mobileIndex = reader.getAttrAsInt("mobile", 0);
                // Missing rate and timeout fall back to 600 and 60; missing newVersion reads as
                // false, so a file that lacks the flag is handled as old version.
                initGapTime = reader.getAttrAsLong("rate", DEFAULT_RATE);
                timeout = reader.getAttrAsInt("timeout", 60);
                newVersion = reader.getAttrAsBoolean("newVersion", false);
            } else if ("JRole".equals(tagName)) {
                // Each readXMLObject call fills the table the getter returns, creating it first if
                // needed, so reading a tag leaves that field non-null and it will be written out
                // again.
                reader.readXMLObject(getJRoleTableData());
            } else if ("SRole".equals(tagName)) {
                reader.readXMLObject(getSRoleTableData());
            } else if ("SRole_User".equals(tagName)) {
                reader.readXMLObject(getSRole_UserTableData());
            } else if ("JRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getJRolePrivilegeTableData());
            } else if ("SRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getSRolePrivilegeTableData());
            } else if ("JRoleESPrivilege".equals(tagName)) {
                reader.readXMLObject(getJRoleESPrivilegeTableData());
            } else if ("SRoleESPrivilege".equals(tagName)) {
                reader.readXMLObject(getSRoleESPrivilegeTableData());
            } else if ("SRoleModule".equals(tagName)) {
                reader.readXMLObject(getSRole_ModuleTableData());
            } else if ("JRoleModule".equals(tagName)) {
                reader.readXMLObject(getJRole_ModuleTableData());
            } else if ("JRoleHomePagePrivilege".equals(tagName)) {
                reader.readXMLObject(getCompanyRoleHomePageTableData());
            } else if ("SRoleHomePagePrivilege".equals(tagName)) {
                reader.readXMLObject(getCustomRoleHomePageTableData());
            } else if ("CompanyRolesWithPlate".equals(tagName)) {
                readCompanyRolesWithPlate(reader);
            } else if ("CustomRolesWithPlate".equals(tagName)) {
                readCustomRolesWithPlate(reader);
            } else if ("favorateNode".equals(tagName)) {
                reader.readXMLObject(getFavoriteNodeTableData());
            } else if ("BIReport".equals(tagName)) {
                reader.readXMLObject(getBIReportTabledata());
            } else if ("BISharedReport".equals(tagName)) {
                reader.readXMLObject(getBISharedReportTableData());
            } else if ("CompanyRoleDepAndCRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getCompanyRoleDepAndCRolePrivilegeTableData());
            } else if ("CustomRoleDepAndCRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getCustomRoleDepAndCRolePrivilegeTableData());
            } else if ("JRoleTemplatePrivilege".equals(tagName)) {
                reader.readXMLObject(getJRoleTemplatePrivilegeTableData());
            } else if ("SRoleTemplatePrivilege".equals(tagName)) {
                reader.readXMLObject(getSRoleTemplatePrivilegeTableData());
            } else if ("JRoleDataConnectionPrivilege".equals(tagName)) {
                reader.readXMLObject(getJRoleDataConnectionPrivilegeTableData());
            } else if ("SRoleDataConnectionPrivilege".equals(tagName)) {
                reader.readXMLObject(getSRoleDataConnectionPrivilegeTableData());
            } else if ("PasswordValidator".equals(tagName)) {
                // Replaces the validator with the object read from the element; when the file has
                // no such element the validator stays as it was, and getPv turns an unset one into
                // the empty validator.
                setPv((PasswordValidator)GeneralXMLTools.readXMLable(reader));
            } else if ("Post".equals(tagName)) {
                reader.readXMLObject(getPostTableData());
            } else if ("Department".equals(tagName)) {
                reader.readXMLObject(getDepartmentTableData());
            } else if ("TableUser".equals(tagName)) {
                reader.readXMLObject(getUserTableData());
            } else if ("ForgedUser".equals(tagName)) {
                reader.readXMLObject(getForgedUserTableData());
            } else if ("ForgedUserPrivilege".equals(tagName)) {
                reader.readXMLObject(getUserEntryPriTableData());
            } else if ("ForgedUserModule".equals(tagName)) {
                reader.readXMLObject(getUserModulePriTableData());
            } else if ("ForgedUserDepAndCRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getUserRolePriTableData());
            } else if ("CompanyRoleAndUserRelation".equals(tagName)) {
                reader.readXMLObject(getCompanyRoleAndUserRelation());
            } else if ("CustomRoleAndUserRelation".equals(tagName)) {
                reader.readXMLObject(getCustomRoleAndUserRelation());
            }
        }
    }

    /**
     * 写入配置的类
     * 
     * @param writer XML流写入器
     */
    public void writeXML(XMLPrintWriter writer) {

        // The settings attributes go first in one Attr element, and readChild reads them back with
        // the same names.
        writer.startTAG("Attr");
        writer.attr("dsName", getDsName());
        writer.attr("userName", getUserNameIndex());
        writer.attr("password", getPasswordIndex());
        writer.attr("department", getDepartmentIndex());
        writer.attr("post", getPostIndex());
        writer.attr("role", getRoleIndex());
        writer.attr("name", getNameIndex());

        writer.attr("mobile", getMobileIndex());

        writer.attr("email", getEmailIndex());

        writer.attr("rate", getInitGapTime());
        writer.attr("timeout", getTimeout());

        // Always written as true, so a file saved here loads as new version and init then uses
        // background sync and the stored rate.
        writer.attr("newVersion", true);

        writer.end();

        // Table blocks follow the settings; readChild matches them by tag name, not position, so
        // the order only affects the file layout.
        writeUserAndDepartmentAndPost(writer);

        writeRoles(writer);

        // 权限表：部门/岗位权限、自定义角色权限、用户权限
        writePrivilege(writer);
        // 展现权限表
        writeESPrivilege(writer);
        writeDepAndCRolePrivilege(writer);
        writeTemplatePrivilege(writer);
        writeHomePagePrivilege(writer);
        writeDataConnectionPrivilege(writer);

        // Each single table is guarded by its field rather than its getter, because the getter
        // would create an empty table and write it even when nothing was loaded or synced.
        if (sRole_ModuleTableData != null) {
            writer.startTAG("SRoleModule");
            getSRole_ModuleTableData().writeXML(writer);
            writer.end();
        }

        if (userModulePrivilegeData != null) {
            writer.startTAG("ForgedUserModule");
            getUserModulePriTableData().writeXML(writer);
            writer.end();
        }

        // Plate blocks are written whenever the map exists, even when it is empty, giving an empty
        // CustomRolesWithPlate element.
        writeCustomPlate(writer);

        if (jRole_ModuleTableData != null) {
            writer.startTAG("JRoleModule");
            getJRole_ModuleTableData().writeXML(writer);
            writer.end();
        }

        writeCompanyPlate(writer);

        if (favoriteNodeTableData != null) {
            writer.startTAG("favorateNode");
            getFavoriteNodeTableData().writeXML(writer);
            writer.end();
        }

        writeBI(writer);
    }

    /**
     * Writes the user, post, department, forged-user and link tables under the tags readChild
     * expects; each is skipped while its field is null.
     */
    private void writeUserAndDepartmentAndPost(XMLPrintWriter writer) {
        if (postTableData != null) {
            writer.startTAG("Post");
            getPostTableData().writeXML(writer);
            writer.end();
        }

        if (departmentTableData != null) {
            writer.startTAG("Department");
            getDepartmentTableData().writeXML(writer);
            writer.end();
        }

        if (userTableData != null) {
            writer.startTAG("TableUser");
            getUserTableData().writeXML(writer);
            writer.end();
        }

        if (forgedUserTableData != null) {
            writer.startTAG("ForgedUser");
            getForgedUserTableData().writeXML(writer);
            writer.end();
        }

        if (companyRoleAndUserRelation != null) {
            writer.startTAG("CompanyRoleAndUserRelation");
            getCompanyRoleAndUserRelation().writeXML(writer);
            writer.end();
        }

        if (customRoleAndUserRelation != null) {
            writer.startTAG("CustomRoleAndUserRelation");
            getCustomRoleAndUserRelation().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Writes the validator and the role tables; the validator element appears only when one is set
     * and differs from the empty validator.
     */
    private void writeRoles(XMLPrintWriter writer) {

        // The empty validator is left out on purpose: on reload pv stays unset, and getPv supplies
        // the empty validator again.
        if (pv != null && pv != PasswordValidator.EMPTY_PASSWORD_VALIDATOR) {
            GeneralXMLTools.writeXMLable(writer, pv, "PasswordValidator");
        }

        if (jRoleTableData != null) {
            writer.startTAG("JRole");
            getJRoleTableData().writeXML(writer);
            writer.end();
        }

        if (sRoleTableData != null) {
            writer.startTAG("SRole");
            getSRoleTableData().writeXML(writer);
            writer.end();
        }
        if (sRole_UserTableData != null) {
            writer.startTAG("SRole_User");
            getSRole_UserTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Writes the company, custom and user entry-privilege tables; the user table goes under the
     * ForgedUserPrivilege tag that readChild maps to getUserEntryPriTableData.
     */
    private void writePrivilege(XMLPrintWriter writer) {

        if (jRolePrivilegeTableData != null) {
            writer.startTAG("JRolePrivilege");
            getJRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (sRolePrivilegeTableData != null) {
            writer.startTAG("SRolePrivilege");
            getSRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }
        if (userEntryPrivilegeData != null) {
            writer.startTAG("ForgedUserPrivilege");
            getUserEntryPriTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Writes the home-page privilege tables under tag names that readChild maps to the company and
     * custom home-page getters.
     */
    private void writeHomePagePrivilege(XMLPrintWriter writer){
        if (jRole_HomePageTableData != null) {
            writer.startTAG("JRoleHomePagePrivilege");
            getCompanyRoleHomePageTableData().writeXML(writer);
            writer.end();
        }

        if (sRole_HomePageTableData != null) {
            writer.startTAG("SRoleHomePagePrivilege");
            getCustomRoleHomePageTableData().writeXML(writer);
            writer.end();
        }
    }

	/**
	 * Template privilege tables for company and custom roles, each written only once created.
	 */
	private void writeTemplatePrivilege(XMLPrintWriter writer){

		if (jRole_TemplatePrivilegeTableData != null) {
            writer.startTAG("JRoleTemplatePrivilege");
            getJRoleTemplatePrivilegeTableData().writeXML(writer);
            writer.end();
        }
        
        if (sRole_TemplatePrivilegeTableData != null) {
            writer.startTAG("SRoleTemplatePrivilege");
            getSRoleTemplatePrivilegeTableData().writeXML(writer);
            writer.end();
        }
	}

	/**
	 * Data connection privilege tables for company and custom roles, each written only once
	 * created.
	 */
	private void writeDataConnectionPrivilege(XMLPrintWriter writer){
		if (jRole_DataConnectionPrivilegeTableData != null) {
            writer.startTAG("JRoleDataConnectionPrivilege");
            getJRoleDataConnectionPrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (sRole_DataConnectionPrivilegeTableData != null) {
            writer.startTAG("SRoleDataConnectionPrivilege");
            getSRoleDataConnectionPrivilegeTableData().writeXML(writer);
            writer.end();
        }
	}

	/**
	 * Writes the department-or-role grant tables, including the user-level one under the
	 * ForgedUserDepAndCRolePrivilege tag.
	 */
	private void writeDepAndCRolePrivilege(XMLPrintWriter writer){
        if (companyRole_DepAndCRolePrivilegeTableData != null) {
            writer.startTAG("CompanyRoleDepAndCRolePrivilege");
            getCompanyRoleDepAndCRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (customRole_DepAndCRolePrivilegeTableData != null) {
            writer.startTAG("CustomRoleDepAndCRolePrivilege");
            getCustomRoleDepAndCRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (userRolePrivilegeData != null) {
            writer.startTAG("ForgedUserDepAndCRolePrivilege");
            getUserRolePriTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Display-privilege tables for company and custom roles, each written only once created.
     */
    private void writeESPrivilege(XMLPrintWriter writer){
        if (jRoleESPrivilegeTableData != null) {
            writer.startTAG("JRoleESPrivilege");
            getJRoleESPrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (sRoleESPrivilegeTableData != null) {
            writer.startTAG("SRoleESPrivilege");
            getSRoleESPrivilegeTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Writes one CustomRoleWithPlate element per plate, with PlateName before EmbededTableData,
     * the order readCustomRolesWithPlate needs to pick the table before reading rows into it.
     */
    private void writeCustomPlate(XMLPrintWriter writer){
        if (customRole_PlateTableData != null) {
            writer.startTAG("CustomRolesWithPlate");
            for (String plateName : customRole_PlateTableData.keySet()) {
                writer.startTAG("CustomRoleWithPlate");
                writer.startTAG("PlateName").textNode(plateName).end();
                writer.startTAG("EmbededTableData");
                // The lookup finds the cached table because the name comes from the map's own key
                // set; it would create a new one only if another thread removed the entry in
                // between.
                getCustomRoleTableDataByPlateName(plateName).writeXML(writer);
                writer.end();
                writer.end();
            }
            writer.end();
        }
    }

    /**
     * Company-role counterpart of writeCustomPlate, producing the CompanyRolesWithPlate block with
     * the same nesting.
     */
    private void writeCompanyPlate(XMLPrintWriter writer){
        if (companyRole_PlateTableData != null) {
            writer.startTAG("CompanyRolesWithPlate");
            for (String plateName : companyRole_PlateTableData.keySet()) {
                writer.startTAG("CompanyRoleWithPlate");
                writer.startTAG("PlateName").textNode(plateName).end();
                writer.startTAG("EmbededTableData");
                getCompanyRoleTableDataByPlateName(plateName).writeXML(writer);
                writer.end();
                writer.end();
            }
            writer.end();
        }
    }

    /**
     * Writes the two BI report tables when they exist, under the tags readChild maps back to their
     * getters.
     */
    private void writeBI(XMLPrintWriter writer){
        if (BIReportTableData != null) {
            writer.startTAG("BIReport");
            getBIReportTabledata().writeXML(writer);
            writer.end();
        }

        if (BISharedReportTableData != null) {
            writer.startTAG("BISharedReport");
            getBISharedReportTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Column schemas below fix both names and positions; each write method adds values in exactly
     * this order, so adding or moving a column means changing the matching writer too.
     */
    private static final class PostTable {

        /**
         * Post name first, then post id, the same order writePostTableData takes from the map key
         * and value.
         */
        private static final ColumnColumn[] POSTCOLUMN = new ColumnColumn[]{
                new ColumnColumn("postname", String.class), new ColumnColumn("postid", String.class)};

    }

    private static final class DepartmentTable {

        /**
         * Id, parent id, name, description: the order writeDepartmentTableData uses.
         */
        private static final ColumnColumn[] DEPARTMENTCOLUMN = new ColumnColumn[]{
                new ColumnColumn("departmentid", String.class),
                new ColumnColumn("parentdepartmentid", String.class),
                new ColumnColumn("departmentname", String.class),
                new ColumnColumn("description", String.class)};

    }

    private static final class UserTable {

        /**
         * Six user columns in the order writeUserTableData fills them.
         */
        private static final ColumnColumn[] USERCOLUMN = new ColumnColumn[]{
                new ColumnColumn("userid", String.class), new ColumnColumn("username", String.class),
                new ColumnColumn("password", String.class), new ColumnColumn("name", String.class),
                new ColumnColumn("email", String.class), new ColumnColumn("mobile", String.class)};

    }

    private static final class ForgedUserTable {
        /**
         * Three forged-user columns matching the three values writeForgedUserTableData adds.
         */
        private static final ColumnColumn[] USERCOLUMN = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userid", String.class),
                new ColumnColumn("sortIndex", String.class)
        };
    }

    private static final class CompanyRoleForeignKeyToUserTable {

        /**
         * Link table filled by writeUserTableData with one row per job.
         */
        private static final ColumnColumn[] USERCOMPANYROLERELATIONCOLUMN = new ColumnColumn[]{
                new ColumnColumn("userid", String.class),
                new ColumnColumn("departmentid", String.class), new ColumnColumn("postid", String.class)};

    }

    private static final class CustomRoleForeignKeyToUserTable {

        /**
         * Link table filled by writeUserTableData with one row per custom role of a user.
         */
        private static final ColumnColumn[] USERCUSTOMROLERELATIONCOLUMN = new ColumnColumn[]{
                new ColumnColumn("userid", String.class),
                new ColumnColumn("customroleid", String.class)};

    }

    private static final class JRoleTable {

        /**
         * Six role columns in the order writeJRoleTableData adds them, ending with department id
         * and mark value.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{new ColumnColumn("id", String.class),
                new ColumnColumn("department", String.class), new ColumnColumn("post", String.class),
                new ColumnColumn("description", String.class),
                new ColumnColumn("departmentid", String.class), new ColumnColumn("dpMarkValue", String.class)};

    }

    private static final class SRoleTable {

        /**
         * Three custom-role columns matching writeSRoleTableData.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{new ColumnColumn("id", String.class),
                new ColumnColumn("rolename", String.class), new ColumnColumn("description", String.class)};

    }

    private static final class SRole_UserTable {

        /**
         * Column schema for the custom-role-to-user table built by getSRole_UserTableData and
         * writeSRole_UserTableData.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{new ColumnColumn("id", String.class),
                new ColumnColumn("sroleid", String.class), new ColumnColumn("username", String.class),
                new ColumnColumn("srolename", String.class)};

    }

    private static final class RolePrivilegeTable {

        /**
         * Eight entry-privilege columns; the ES-privilege tables also use this schema.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class), new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class), new ColumnColumn("entryid", String.class),
                new ColumnColumn("view", String.class), new ColumnColumn("authorized", String.class),
                new ColumnColumn("edit", String.class), new ColumnColumn("export", String.class),};

        /**
         * ArrayUtils.add returns a new array with srolename appended last, the same slot the
         * writers fill with the role name when companyRole is false; the company array itself is
         * unchanged.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }

    private static final class User_PrivilegeTable {
        /**
         * User entry-privilege columns, the role layout with userid in place of roleid and no name
         * column.
         */
        private static final ColumnColumn[] USERCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class),
                new ColumnColumn("view", String.class),
                new ColumnColumn("authorized", String.class),
                new ColumnColumn("edit", String.class),
                new ColumnColumn("export", String.class),
        };
    }
    private static final class User_ModuleTable {
        /**
         * User module columns; the type column receives the fixed value written by
         * writeUserModulePrivilegeTableData.
         */
        private static final ColumnColumn[] USERCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("moduleid", String.class),
                new ColumnColumn("view", String.class),
                new ColumnColumn("authorized", String.class),

        };
    }

    private static final class User_DepAndCRolePrivilegeTable {
        /**
         * Four columns for user-level department-or-role grants.
         */
        private static final ColumnColumn[] USERCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("deporcroleid", String.class),

        };
    }

    private static final class RoleTemplatePrivilegeTable {
        /**
         * Template privilege columns, using roleId rather than roleid as the role column name.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleId", String.class),
                new ColumnColumn("path", String.class),
                new ColumnColumn("page", String.class),
                new ColumnColumn("write", String.class),
                new ColumnColumn("design", String.class)};

        /**
         * Custom variant with srolename appended, filled from CustomRoleTemplatePrivilege.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }

    private static final class RoleDataConnectionPrivilegeTable {
        /**
         * Four data connection privilege columns: id, role id, connection name, view.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleId", String.class),
                new ColumnColumn("name", String.class),
                new ColumnColumn("view", String.class),};

        /**
         * Custom variant with srolename appended for the role name.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }

    private static final class Role_DepAndCRolePrivilegeTable {
        /**
         * Four columns for role-level department-or-role grants.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("deporcroleid", String.class),
        };

        /**
         * Custom variant with srolename appended, filled from CustomRoleDepAndCRolePrivilege.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }


    private static final class Role_ModuleTable {
        /**
         * Six module-privilege columns matching writeRoleModulePrivilegeTableData.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("moduleid", String.class),
                new ColumnColumn("view", String.class),
                new ColumnColumn("authorized", String.class),
        };

        /**
         * Custom variant with srolename appended, filled from CustomRoleModulePrivilege.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }

    private static final class Role_HomePageTable {
        /**
         * Four home-page privilege columns matching writeRoleHomePagePrivilegeTableData.
         */
        private static final ColumnColumn[] COMPANYCOLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("homepageid", String.class),
                new ColumnColumn("view", String.class)
        };

        /**
         * Custom variant with srolename appended for the role name.
         */
        private static final ColumnColumn[] CUSTOMROLECOLUMNS = (ColumnColumn[])ArrayUtils.add(COMPANYCOLUMNS,
                new ColumnColumn("srolename", String.class));
    }

    private static final class FavoriteNodeTable {
        /**
         * Four favourite columns matching writeTableDataFavoriteMap.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userName", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class)
        };
    }

    private static final class ADHOCReportTable {
        /**
         * Schema for the table created by getADHOCReportTabledata, whose createTime column is
         * typed with the oracle.sql DATE class.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userName", String.class),
                new ColumnColumn("path", String.class),
                new ColumnColumn("reportName", String.class),
                new ColumnColumn("createTime", DATE.class),
                new ColumnColumn("description", String.class)
        };
    }

    private static final class BIReportTable {
        /**
         * Schema for the BI report table, using java.sql.Date for both time columns.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userName", String.class),
                new ColumnColumn("path", String.class),
                new ColumnColumn("reportName", String.class),
                new ColumnColumn("createTime", Date.class),
                new ColumnColumn("modifyTime", Date.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("description", String.class)
        };
    }

    private static final class BISharedReportTable {
        /**
         * Three columns for the shared BI report table: id, bid and userId.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("bid", String.class),
                new ColumnColumn("userId", String.class)
        };
    }


    /**
     * 嵌入表的列定义
     * 
     */
    public static class ColumnColumn {

        /**
         * Name and Java type of one column; initEmbeddedTableData passes both to
         * EmbeddedTableData.addColumn, so the type set here is the type the table declares for
         * that column.
         */
        private String name;

        private Class clazz;

        /**
         * @param name 名称
         * @param clazz 类
         */
        public ColumnColumn(String name, Class clazz) {
            this.setName(name);
            this.setClazz(clazz);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class getClazz() {
            return clazz;
        }

        public void setClazz(Class clazz) {
            this.clazz = clazz;
        }

    }

}
