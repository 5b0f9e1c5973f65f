package com.fr.fs.control;

import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;

/**
 * A user back-end of the platform: where users, departments, posts, roles and favourites are kept
 * (type 0 the built-in database, type 1 table data), and how passwords are checked.
 */
public interface UserDataControl extends XMLReadable, XMLWriter {

    /**
     * 0 for the built-in database, 1 for table data, as UserDataControlFactory maps it.
     */
    int getControlType();

    /**
     * Starts the back-end; returns whether it started.
     */
    boolean init();

    UserDAO getUserDAO();

    DepartmentDAO getDepartmentDAO();

    PostDAO getPostDAO();

    FavoriteNodeDAO getFavoriteNodeDAO();

    CompanyRoleDAO getCompanyRoleDAO();

    CustomRoleDAO getCustomRoleDAO();

    /**
     * The DAO of the class that a plug-in registered for this back-end.
     */
    <T> T getOpenDAO(Class<? extends T> daoClass);

    PasswordValidator getPv();
}
