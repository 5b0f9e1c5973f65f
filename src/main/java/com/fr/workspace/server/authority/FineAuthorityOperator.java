/*
 * Implements the authority operations on top of RemoteDesignAuthorityDataService, which works with
 * one flat record per user and path. Reads turn those records into one DesignAuthority per user
 * that holds its path items, sorted by username. Updates flatten DesignAuthority objects back into
 * records. Only a root user on the current workspace connection may update, and each update writes
 * one operation-log message per updated path, tagged with the operator's display name and the
 * request's client IP.
 */
package com.fr.workspace.server.authority;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.report.DesignAuthority;
import com.fr.report.data.RemoteDesignAuthority;
import com.fr.report.util.RemoteDesignAuthHelper;
import com.fr.report.util.RemoteUserInfo;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import com.fr.web.service.RemoteDesignAuthorityDataService;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.server.WorkspaceServerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FineAuthorityOperator implements AuthorityOperator {
    @Override
    public DesignAuthority[] getAuthorities(String userName) {
        return toDesignAuthorities(RemoteDesignAuthorityDataService.getInstance().getAuthoritiesByUserName(userName));
    }

    @Override
    public boolean hasAuthority(String userName) {
        return RemoteDesignAuthorityDataService.getInstance().hasAuthority(userName);
    }

    @Override
    public DesignAuthority[] getAuthorities() {
        return toDesignAuthorities(RemoteDesignAuthorityDataService.getInstance().getAuthorities());
    }

    @Override
    public boolean updateAuthorities(DesignAuthority[] authorities) {
        // This stays empty only until the root check below sets it to the operator's display name.
        String operatedBy = "";
        try {
            // Any failure while resolving the current connection's user is logged and treated as a
            // refusal, so nothing reaches addAuthorities.
            RemoteUserInfo userInfo = RemoteDesignAuthHelper.getUserInfo(WorkspaceServerContext.currentConnection().getUserName());
            if (!userInfo.isRoot()) {
                return false;
            }
            operatedBy = userInfo.getDisplayName();
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            return false;
        }
        // The records go to addAuthorities before any log message is built, and they include
        // placeholder records for users with no items.
        RemoteDesignAuthorityDataService.getInstance().addAuthorities(toAuthorities(authorities));
        List<OperateMessage> messages = new ArrayList<OperateMessage>();
        String category = "Fine-Engine_Remote_Design";
        String element = "Fine-Engine_Remote_Design_Authority_Manager";
        // A servlet request must be bound to the current thread, because the client IP for the log
        // entries is read from it.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String operationIP = WebUtils.getIpAddr(requestAttributes.getRequest());
        // Messages come only from items, so a user sent with no items gets no message even though
        // a placeholder record was passed on. For example, two users with 2 and 0 items yield 2
        // messages.
        for (DesignAuthority auth : authorities) {
            String IDName = auth.getDisplayName();
            for (DesignAuthority.Item item : auth.getItems()) {
                messages.add(OperateMessage.build(category, element, IDName, "Dec-Log_Update", operatedBy, item.getPath(), operationIP));
            }
        }
        MetricRegistry.getMetric().submit(messages);
        return true;
    }

    @Override
    public DataList<RemoteDesignAuthority> findWithTotalCount(QueryCondition condition) {
        return RemoteDesignAuthorityDataService.getInstance().findWithTotalCount(condition);
    }

    /**
     * Groups records by userId into two maps, one for each DesignAuthority and one for its items,
     * and then joins them. For example, records (u1, a/x), (u2, b), (u1, a/y) become u1 with items
     * [a/x, a/y] and u2 with [b], and item order follows record order. An empty list gives an
     * empty array.
     */
    private DesignAuthority[] toDesignAuthorities(List<RemoteDesignAuthority> authorityList) {
        Map<String, DesignAuthority> authorityMap = new HashMap<String, DesignAuthority>();
        Map<String, List<DesignAuthority.Item>> authorityItemMap = new HashMap<String, List<DesignAuthority.Item>>();
        for (RemoteDesignAuthority authority : authorityList) {
            String userId = authority.getUserId();
            if (!authorityMap.containsKey(userId)) {
                DesignAuthority designAuthority = new DesignAuthority();
                designAuthority.setUserId(userId);
                // A failed real-name lookup is logged and leaves the real name unset, and the user
                // is still kept.
                try {
                    designAuthority.setRealName(UserService.getInstance().getUser(userId).getRealName());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                // The username comes from the first record seen for this userId.
                designAuthority.setUsername(authority.getUserName());
                authorityMap.put(userId, designAuthority);
            }
            if (authorityItemMap.containsKey(userId)) {
                authorityItemMap.get(userId).add(new DesignAuthority.Item(authority.getPath(), authority.getPathType()));
            } else {
                List<DesignAuthority.Item> ItemList = new ArrayList<DesignAuthority.Item>();
                ItemList.add(new DesignAuthority.Item(authority.getPath(), authority.getPathType()));
                authorityItemMap.put(userId, ItemList);
            }
        }
        List<DesignAuthority> result = new ArrayList<DesignAuthority>();
        for (Map.Entry<String, DesignAuthority> entry : authorityMap.entrySet()) {
            DesignAuthority da = entry.getValue();
            List<DesignAuthority.Item> itemList = authorityItemMap.get(entry.getKey());
            da.setItems(itemList.toArray(new DesignAuthority.Item[itemList.size()]));
            result.add(da);
        }
        // Sorting makes the output order independent of HashMap iteration order.
        Collections.sort(result, new Comparator<DesignAuthority>() {
            @Override
            public int compare(DesignAuthority o1, DesignAuthority o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
        });

        return result.toArray(new DesignAuthority[result.size()]);
    }

    /**
     * Produces one record per item. A DesignAuthority with no items still produces one record,
     * with an empty path and pathType false. For example, a user with items [x, y] gives two
     * records, and a user with none gives one.
     */
    private RemoteDesignAuthority[] toAuthorities(DesignAuthority[] twoDeepAuth) {
        List<RemoteDesignAuthority> result = new ArrayList<RemoteDesignAuthority>();
        for (DesignAuthority da : twoDeepAuth) {
            DesignAuthority.Item[] items = da.getItems();
            if (items.length > 0) {
                for (DesignAuthority.Item item : items) {
                    result.add(new RemoteDesignAuthority()
                            .userId(da.getUserId())
                            .userName(da.getUsername())
                            .path(item.getPath())
                            .pathType(item.getType()));
                }
            } else {
                result.add(new RemoteDesignAuthority()
                        .userId(da.getUserId())
                        .userName(da.getUsername())
                        .path("")
                        .pathType(false));
            }
        }

        return result.toArray(new RemoteDesignAuthority[result.size()]);
    }

}
