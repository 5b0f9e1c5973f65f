/*
 * Privilege loader that keeps the user name and roles in AbstractPrivilegeLoader and also carries
 * department-and-post entries, which are returned as given. logout does nothing.
 */
package com.fr.fs.privilege.base;

import com.fr.general.FArray;
import com.fr.privilege.session.AbstractPrivilegeLoader;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FServicePrivilegeLoader extends AbstractPrivilegeLoader {
    //部门和职务

    private FArray positions;

    public FServicePrivilegeLoader(String userName, FArray roles, FArray positions) {
        super(userName, roles);
        this.positions = positions;
    }

    public FArray getDepartmentAndPost() {
        return this.positions;
    }

    public void logout(HttpSession session, HttpServletResponse res) {

    }
}
