package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.control.UserDataControl;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The built-in user back-end (type 0): everything kept in the platform database.
 */
public class HSQLDBDAOControl implements UserDataControl {

    /**
     * One shared instance; the private constructor stops others.
     */
    private static final HSQLDBDAOControl INSTANCE = new HSQLDBDAOControl();

    public static HSQLDBDAOControl getInstance() {
        return INSTANCE;
    }

    private HSQLDBDAOControl() {
    }

    public int getControlType() {
        return 0;
    }

    /**
     * The database opens its tables when first used, so there is nothing to start.
     */
    public boolean init() {
        return true;
    }

    /**
     * Each getter returns that DAO's single instance, so every caller shares it.
     */
    public UserDAO getUserDAO() {
        return HSQLUserDAO.getInstance();
    }

    public DepartmentDAO getDepartmentDAO() {
        return HSQLDepartmentDAO.getInstance();
    }

    public PostDAO getPostDAO() {
        return HSQLPostDAO.getInstance();
    }

    public FavoriteNodeDAO getFavoriteNodeDAO() {
        return HSQLFavoriteNodeDAO.getInstance();
    }

    public CompanyRoleDAO getCompanyRoleDAO() {
        return HSQLCompanyRoleDAO.getInstance();
    }

    public CustomRoleDAO getCustomRoleDAO() {
        return HSQLCustomRoleDAO.getInstance();
    }

    public <T> T getOpenDAO(Class<? extends T> daoClass) {
        // The cast is unchecked: a marked object of another class fails only where the caller uses
        // it as T.
        return (T) StableFactory.getMarkedObject(HSQLDBDAOControl.class.getName(), daoClass);
    }

    /**
     * The password validator set for the server, else passwords kept as they are.
     */
    public PasswordValidator getPv() {
        PasswordValidator custom = PrivilegeManager.getProviderInstance().getCustomPasswordValidatorProcessor();
        // Asked on every call, so a validator set later is picked up.
        return custom != null ? custom : PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
    }

    /**
     * This back-end keeps no settings in XML, so both methods are empty.
     */
    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }
}
