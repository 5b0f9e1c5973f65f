/*
 * Looks up decision-platform users page by page and turns each into a RemoteDesignMember carrying
 * username, real name and ID, leaving out null entries and any user whose ID is a root ID; root
 * checks by name are delegated to RemoteDesignAuthHelper. The overload without paging simply asks
 * for the first page.
 */
package com.fr.workspace.server.authority.decision;

import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.report.util.RemoteDesignAuthHelper;
import com.fr.workspace.server.authority.RemoteDesignMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * FineDecision数据相关的操作类
 */
public class FineDecisionOperator implements DecisionOperator {

    @Override
    public Collection<RemoteDesignMember> getMembers(String filter, String keyword) {
        // Page 1 with 50 items per page, so callers of this overload see at most the first 50
        // matches.
        return getMembers(filter, keyword, 1, 50);
    }

    @Override
    public Collection<RemoteDesignMember> getMembers(String filter, String keyword, int curPage, int itemCountPerPage) {
        //获取用户列表
        List<UserAdditionBean> allUsers = new ArrayList();
        try {
            // The returned map is read for the user list under the "items" key.
            Map res = UserService.getInstance().getAllUsers(filter, curPage, itemCountPerPage, keyword,"",true);
            allUsers = (List<UserAdditionBean>) res.get("items");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        List<RemoteDesignMember> allMembers = new ArrayList();
        for (UserAdditionBean info : allUsers) {
            if(info == null){
                continue;
            }
            //移除root用户
            if (RemoteDesignAuthHelper.isRootByID(info.getId())) {
                RemoteDesignMember root = new RemoteDesignMember();
                root.username(info.getUsername())
                        .realName(info.getRealName())
                        .userId(info.getId());
                root.setRoot(true);
                continue;
            }
            allMembers.add(new RemoteDesignMember()
                    .username(info.getUsername())
                    .realName(info.getRealName())
                    .userId(info.getId()));
        }
        return allMembers;
    }

    @Override
    public boolean isRoot(String assemblyID) {
        try {
            return RemoteDesignAuthHelper.isRootByName(assemblyID);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
