package com.fr.privilege;

import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.dao.PasswordValidator;

import java.util.Date;

/**
 * The privilege settings of the server.
 */
public class PrivilegeManager {

    private static final PrivilegeManager INSTANCE = new PrivilegeManager();
    /**
     * Read once, when the instance is made; a later change of the property is not seen. The name
     * below, by contrast, is read on each call.
     */
    private String rootManagerPassword = System.getProperty("fr.root.password", "admin");
    private String rootManagerRealname;
    private Date rootManagerBirthday;
    private boolean rootManagerMale;
    private String rootManagerMobile;
    private String rootManagerWorkphone;
    private String rootManagerEmail;
    private PasswordValidator customPasswordValidator;

    public static PrivilegeManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * The name of the root manager, the setting {@code fr.root.manager} ("admin" when not set).
     */
    public String getRootManagerName() {
        // Read on every call, so a change of the property takes effect at once.
        return System.getProperty("fr.root.manager", "admin");
    }

    /**
     * The filter of templates: with no privilege system configured, every user reaches every
     * template.
     */
    public PrivilegeFilter getPrivilegeFilter() {
        // A new filter on each call, and it grants every user every path.
        return (userName, path) -> true;
    }

    /**
     * The root manager's password: the setting {@code fr.root.password} ("admin" when not set)
     * until it is changed.
     */
    public String getRootManagerPassword() {
        return rootManagerPassword;
    }

    public void setRootManagerPassword(String rootManagerPassword) {
        this.rootManagerPassword = rootManagerPassword;
    }

    public String getRootManagerRealname() {
        return rootManagerRealname;
    }

    public Date getRootManagerBirthday() {
        return rootManagerBirthday;
    }

    public boolean isRootManagerMale() {
        return rootManagerMale;
    }

    public String getRootManagerMobile() {
        return rootManagerMobile;
    }

    public String getRootManagerWorkphone() {
        return rootManagerWorkphone;
    }

    public String getRootManagerEmail() {
        return rootManagerEmail;
    }

    /**
     * Sets the root manager's personal details.
     */
    public void setUserInfo(String realname, Date birthday, boolean male, String mobile, String workphone, String email) {
        // All six details are replaced together; a null argument clears that detail.
        this.rootManagerRealname = realname;
        this.rootManagerBirthday = birthday;
        this.rootManagerMale = male;
        this.rootManagerMobile = mobile;
        this.rootManagerWorkphone = workphone;
        this.rootManagerEmail = email;
    }

    /**
     * The kind of template filter in use; 0, as templates are not filtered by privilege.
     */
    public int getPrivilegeFilterType() {
        // Kept in step with getPrivilegeFilter, which filters nothing.
        return 0;
    }

    /**
     * The validator that checks the root manager's password, or null to compare it as it is.
     */
    public PasswordValidator getCustomPasswordValidatorProcessor() {
        // Null until set.
        return customPasswordValidator;
    }

    public void setCustomPasswordValidatorProcessor(PasswordValidator validator) {
        this.customPasswordValidator = validator;
    }
}
