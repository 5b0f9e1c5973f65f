package com.fr.decision.webservice.v10.config;

import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.file.DatasourceManager;
import com.fr.fs.control.UserControl;
import com.fr.report.util.RemoteDesignAuthHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The platform's configuration as the web service hands it out.
 */
public class ConfigService {

    private static final ConfigService INSTANCE = new ConfigService();

    public static ConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * The data connections the user (by id) may use, without their passwords: all of them for a
     * root user, else those that the platform grants the user's roles.
     */
    public ConnectionInfoBean[] getJDBCDatabaseConnectionsWithNoPassword(String userId) throws Exception {
        boolean root = RemoteDesignAuthHelper.isRootByID(userId);
        // Root needs no privilege lookup, so granted stays null then, and the check below reads it
        // only when root is false. A non-numeric id throws NumberFormatException here.
        Set<String> granted = root ? null : UserControl.getInstance().getAllDataConnectionPrivilegeNames(Long.parseLong(userId));
        List<ConnectionInfoBean> beans = new ArrayList<ConnectionInfoBean>();
        // Connections come out in the order the data settings keep them, each named once.
        for (String name : DatasourceManager.getProviderInstance().getConnections().keySet()) {
            if (root || granted.contains(name)) {
                beans.add(new ConnectionInfoBean(name));
            }
        }
        return beans.toArray(new ConnectionInfoBean[0]);
    }
}
