/*
 * Declares the remote design authority operations: lookups for one user and for all users, a
 * per-user presence check, updating authorities, and a paged query that also returns a total
 * count.
 */
package com.fr.workspace.server.authority;

import com.fr.report.DesignAuthority;
import com.fr.report.data.RemoteDesignAuthority;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

public interface AuthorityOperator {

    DesignAuthority[] getAuthorities(String userName);

    boolean hasAuthority(String userName);

    DesignAuthority[] getAuthorities();

    boolean updateAuthorities(DesignAuthority[] authorities);

    DataList<RemoteDesignAuthority> findWithTotalCount(QueryCondition condition);
}
