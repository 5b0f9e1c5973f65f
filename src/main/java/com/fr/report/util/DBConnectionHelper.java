/*
 * Works out which data connections the current session's user may not be granted. It first
 * resolves the user id from the workspace connection's user name. It returns an empty list when
 * data-connection authority is switched off. Otherwise it subtracts the connection names that the
 * configuration service returns for that user from every connection name the datasource manager
 * knows. Null means the user or that user's connection list could not be obtained.
 */
package com.fr.report.util;

import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.DatasourceManager;
import com.fr.log.FineLoggerFactory;
import org.apache.commons.collections4.CollectionUtils;
import com.fr.workspace.server.WorkspaceServerContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DBConnectionHelper {
    private DBConnectionHelper() {
    }

    /**
     * 得到当前用户不可授权的数据连接
     *
     * @return 不可授权的数据连接
     */
    public static Collection<String> getNoAuthConnections() {
        String userId;
        try {
            userId = UserService.getInstance().getCurrentUserId(WorkspaceServerContext.currentConnection().getUserName());
            if (userId == null) {
                return null;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
        ConnectionInfoBean[] connectionBeans;
        try {
            boolean isOpenConnectionPassAuth = AuthorityService.getInstance().getAuthorityConfig().isDataConnectAuth();
            // Empty rather than null when the check is off, so a caller can tell "nothing is
            // withheld" apart from a failed lookup.
            if (!isOpenConnectionPassAuth) {
                return Collections.emptyList();
            }
            connectionBeans = ConfigService.getInstance().getJDBCDatabaseConnectionsWithNoPassword(userId);
            if (connectionBeans == null) {
                return null;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }

        Map connectionMap = DatasourceManager.getProviderInstance().getConnections();
        Set userConnectionSet = new HashSet();
        for (ConnectionInfoBean b : connectionBeans) {
            userConnectionSet.add(b.getConnectionName());
        }
        // Worked case: with connections A, B and C defined and the user's list holding A and C,
        // the result is the read-only collection [B].
        return Collections.unmodifiableCollection(CollectionUtils.subtract(connectionMap.keySet(), userConnectionSet));
    }

}
