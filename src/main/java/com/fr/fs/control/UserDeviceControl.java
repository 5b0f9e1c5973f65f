package com.fr.fs.control;

import com.fr.fs.base.entity.UserDeviceInfo;
import com.fr.fs.dao.FSDAOManager;

/**
 * The mobile devices users sign in from, kept in the platform database.
 */
public class UserDeviceControl {

    private static final UserDeviceControl INSTANCE = new UserDeviceControl();

    public static UserDeviceControl getInstance() {
        return INSTANCE;
    }

    private UserDeviceControl() {
    }

    public void addUserDeviceInfo(UserDeviceInfo info) throws Exception {
        // Each call saves through a new session. Nothing here looks for a record of the same
        // device.
        FSDAOManager.getInstance().createSession().save(info);
    }
}
