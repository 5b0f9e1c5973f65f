package com.fr.fs.control;

import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;

/**
 * Gives the user back-end of a type.
 */
public class UserDataControlFactory {

    /**
     * Type 1 gives the table-data back-end, any other the built-in database.
     */
    public static UserDataControl create(int type) {
        // Any type but 1, including unknown values, gives the built-in database. Both back-ends
        // are shared instances.
        return type == 1 ? TableDataDAOControl.getInstance() : HSQLDBDAOControl.getInstance();
    }
}
