package com.fr.decision.webservice.v10.config;

import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.file.ConnectionConfig;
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
     * root user, else those granted to the user.
     */
    public ConnectionInfoBean[] getJDBCDatabaseConnectionsWithNoPassword(String userId) {
        boolean root = RemoteDesignAuthHelper.isRootByID(userId);
        Set<String> granted = AuthorityService.getInstance().getGrantedConnections(userId);
        List<ConnectionInfoBean> beans = new ArrayList<ConnectionInfoBean>();
        for (String name : ConnectionConfig.getInstance().getConnections().keySet()) {
            if (root || granted.contains(name)) {
                beans.add(new ConnectionInfoBean(name));
            }
        }
        return beans.toArray(new ConnectionInfoBean[0]);
    }
}
