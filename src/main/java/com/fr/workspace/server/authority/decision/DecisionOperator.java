package com.fr.workspace.server.authority.decision;

import com.fr.workspace.server.authority.RemoteDesignMember;

import java.util.Collection;

/**
 * Source of remote-design members and of the admin check, kept apart from any one user store.
 */
public interface DecisionOperator {
    /**
     * 获取搜索结果
     *
     * @param filter Key
     * @param keyword    value
     * @return 搜索结果
     */
    Collection<RemoteDesignMember> getMembers(String filter, String keyword);

    /**
     * 带分页的搜索
     *
     * @param filter       Key
     * @param keyword          value
     * @param pageIndex        当前页
     * @param itemCountPerPage 每页限制
     * @return 搜索结果
     */
    Collection<RemoteDesignMember> getMembers(String filter, String keyword, int pageIndex, int itemCountPerPage);

    /**
     * 是否管理员
     *
     * @return 返回是否是管理员身份
     */
    boolean isRoot(String assemblyID);

}
