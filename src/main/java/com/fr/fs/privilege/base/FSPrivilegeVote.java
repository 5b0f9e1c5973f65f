/*
 * Holds a shared PrivilegeVote that denies access: isPermitted returns false, action writes
 * nothing to the response, and toString names the vote.
 */
package com.fr.fs.privilege.base;

import com.fr.privilege.base.PrivilegeVote;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FS权限投票
 */
public class FSPrivilegeVote {

    /**
     * 没有权限
     */
    public static final PrivilegeVote FS_AUTH_ERROR = new PrivilegeVote() {
        public boolean isPermitted() {
            return false;
        }

        public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {

        }

        public String toString() {
            return "VOTE:FS_AUTH_ERROR";
        }
    };


}
