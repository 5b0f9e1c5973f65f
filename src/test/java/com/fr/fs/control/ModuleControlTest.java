package com.fr.fs.control;

import com.fr.fs.FSContext;
import com.fr.fs.anchor.impl.ScheduleAnchor;
import com.fr.fs.anchor.impl.UserAnchor;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleModulePrivilege;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.json.JSONArray;
import com.fr.module.Module;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The management modules a user may open, by their anchors' codes.
 */
class ModuleControlTest {

    @TempDir
    Path workspace;

    /**
     * The root manager's list holds twelve distinct module ids. A user with no role and no grant
     * of its own gets an empty list, not an error.
     */
    @Test
    void theRootManagerOpensEveryModuleAndAPlainUserNone() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        User plain = new User("plain", "pw", "Plain");
        UserControl.getInstance().addUser(plain);

        JSONArray all = ModuleControl.getInstance().getModuleRootShowInfo(UserControl.getInstance().getSuperManagerID());
        // The ids go into a set, so the count checks distinct modules and ignores how the list is
        // ordered.
        Set<Integer> codes = new TreeSet<Integer>();
        for (int i = 0; i < all.length(); i++) {
            codes.add(all.getJSONObject(i).getInt("id"));
        }
        assertEquals(12, codes.size());
        assertEquals(0, ModuleControl.getInstance().getModuleRootShowInfo(plain.getId()).length());
    }

    @Test
    void aUserOpensTheModulesOfItsRoles() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        User clerk = new User("clerk", "pw", "Clerk");
        UserControl.getInstance().addUser(clerk);
        CustomRole admins = new CustomRole("user admins", "");
        CustomRoleControl.getInstance().addCustomRole(admins);
        UserControl.getInstance().addSRole(clerk.getId(), admins.getId());

        CustomRoleModulePrivilege users = new CustomRoleModulePrivilege();
        users.setModuleid(new UserAnchor().toInt());
        users.setView(1);
        // The second list grants and the third removes; null stands for nothing to remove.
        CustomRoleControl.getInstance().updateModulePrivileges(admins.getId(), Collections.<RoleModulePrivilege>singletonList(users), null);
        JSONArray modules = ModuleControl.getInstance().getModuleRootShowInfo(clerk.getId());
        assertEquals(1, modules.length());
        assertEquals(new UserAnchor().toInt(), modules.getJSONObject(0).getInt("id"));

        // Removing the same privilege the role was granted takes the module away from the clerk
        // again. The user keeps no module of its own.
        CustomRoleControl.getInstance().updateModulePrivileges(admins.getId(), null, Collections.<RoleModulePrivilege>singletonList(users));
        assertEquals(0, ModuleControl.getInstance().getModuleRootShowInfo(clerk.getId()).length());
    }

    @Test
    void aUserOpensTheModulesGivenToItself() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        User owner = new User("owner", "pw", "Owner");
        UserControl.getInstance().addUser(owner);
        // A ForgedUser for the owner is added before the owner gets its own grants.
        // UserControlTest does the same before a user's own privileges.
        UserControl.getInstance().addForgedUser(new ForgedUser(-1, owner.getId(), 0));

        UserModulePrivilege schedule = UserModulePrivilege.getInstance(-1, owner.getId(), new ScheduleAnchor().toInt(), 1, 0);
        UserControl.getInstance().updateModulePrivileges(owner.getId(), Collections.singleton(schedule), null);
        JSONArray modules = ModuleControl.getInstance().getModuleRootShowInfo(owner.getId());
        assertEquals(1, modules.length());
        assertEquals(new ScheduleAnchor().toInt(), modules.getJSONObject(0).getInt("id"));
    }
}
