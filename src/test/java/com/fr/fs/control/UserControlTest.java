package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.module.Module;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Users of the built-in back-end, through the platform started over a fresh workspace.
 */
class UserControlTest {

    @TempDir
    Path workspace;

    private final UserControl control = UserControl.getInstance();

    @BeforeEach
    void start() {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
    }

    private User addUser(String name, String password) throws Exception {
        User user = new User(name, password, name.toUpperCase());
        user.setMobile("555-" + name);
        user.setEmail(name + "@example.org");
        assertTrue(control.addUser(user));
        return user;
    }

    @Test
    void usersSignInAndAreFoundByNameMobileAndMail() throws Exception {
        User alice = addUser("alice", "secret");

        assertEquals(alice.getId(), control.getUser("alice", "secret").getId());
        assertNull(control.getUser("alice", "wrong"));
        assertNull(control.getUser("nobody", "secret"));
        assertEquals("ALICE", control.getByUserName("alice").getRealname());
        assertEquals(alice.getId(), control.getUserByMobile("555-alice").getId());
        assertEquals(1, control.getUsersByEmail("alice@example.org").length);
        assertEquals(Long.valueOf(alice.getId()), control.getUser("alice"));
    }

    @Test
    void theRootManagerSignsInWithTheConfiguredPassword() throws Exception {
        User root = control.getUser("admin", "admin");
        assertNotNull(root);
        assertEquals(control.getSuperManagerID(), root.getId());
        assertNull(control.getUser("admin", "other"));
        assertFalse(control.addUser(new User("admin", "x", "Twin")));
    }

    @Test
    void passwordsChangeOnlyWithTheOldOne() throws Exception {
        User bob = addUser("bob", "first");
        assertThrows(RuntimeException.class, () -> control.updatePassword(bob.getId(), "wrong", "second"));
        assertTrue(control.updatePassword(bob.getId(), "first", "second"));
        assertNull(control.getUser("bob", "first"));
        assertEquals(bob.getId(), control.getUser("bob", "second").getId());
    }

    @Test
    void renamedUsersKeepTheirPasswordAndDeletedOnesAreGone() throws Exception {
        User carol = addUser("carol", "pw");
        User renamed = new User("caroline", null, "Caroline");
        renamed.setId(carol.getId());
        assertTrue(control.updateUserAuthInfo(renamed));
        assertEquals("pw", control.getUser(carol.getId()).getPassword());
        assertEquals(carol.getId(), control.getUser("caroline", "pw").getId());
        assertNull(control.getByUserName("carol"));

        assertTrue(control.deleteUser(carol.getId()));
        assertNull(control.getUser("caroline", "pw"));
        assertTrue(control.findAllUser().isEmpty());
    }

    @Test
    void aRenameWithoutANewPasswordIsRefusedWhereTheValidatorEncodesTheName() throws Exception {
        PrivilegeManager.getProviderInstance().setCustomPasswordValidatorProcessor(new PasswordValidator() {
            @Override
            public String encodePassword(String clearPassword) {
                return clearPassword;
            }

            @Override
            public String encodePassword(String clearPassword, String username) {
                return username + ":" + clearPassword;
            }

            @Override
            public boolean shouldIgnoreUsername() {
                return false;
            }
        });
        try {
            User frank = addUser("frank", "pw");
            User renamed = new User("franklin", null, "Franklin");
            renamed.setId(frank.getId());
            assertFalse(control.updateUserAuthInfo(renamed));
            assertEquals(frank.getId(), control.getUser("frank", "pw").getId());
            assertNull(control.getUser("franklin", "123456"));
        } finally {
            PrivilegeManager.getProviderInstance().setCustomPasswordValidatorProcessor(null);
        }
    }

    @Test
    void favouritesBelongToTheirUser() throws Exception {
        User dave = addUser("dave", "pw");
        User erin = addUser("erin", "pw");
        FileEntry report = new FileEntry("Monthly", "", "monthly.cpt");
        assertTrue(EntryControl.getInstance().saveOrUpdateEntry(report));

        long favourite = control.addFavoriteNode(dave.getId(), 1, report.getId());
        assertTrue(favourite >= 0);
        assertEquals(-1, control.addFavoriteNode(dave.getId(), 1, -5));
        assertEquals("Monthly", control.getFavoriteNodesInfo(dave.getId(), 1L).getJSONObject(0).getJSONObject("entry").getString("text"));
        assertTrue(control.getFavoriteNodes(erin.getId()).isEmpty());

        assertFalse(control.deleteFavoriteNode(erin.getId(), favourite));
        assertTrue(control.deleteFavoriteNode(dave.getId(), favourite));
        assertTrue(control.getFavoriteNodes(dave.getId()).isEmpty());
    }

    @Test
    void theRootManagersFavouritesAreKeptInTheConfigFile() throws Exception {
        long root = control.getSuperManagerID();
        int before = control.getFavoriteNodes(root).size();
        long favourite = control.addFavoriteNode(root, 1, 42);
        String saved = new String(java.nio.file.Files.readAllBytes(FSConfig.getInstance().getFile().toPath()), "UTF-8");
        assertTrue(saved.contains("sysFavorite"), saved);

        Module again = ServerStart.start(workspace.toString());
        FSContext.start(again.upFindSingleton(DBContext.class));
        assertEquals(before + 1, control.getFavoriteNodes(root).size());
        assertTrue(control.deleteFavoriteNode(root, favourite));
        assertEquals(before, control.getFavoriteNodes(root).size());
    }

    @Test
    void aCompanyRoleGivesTheIdsOfTheUsersHoldingItsPostInItsDepartment() throws Exception {
        User grace = addUser("grace", "pw");
        Department hr = new Department("HR", "", -1);
        assertTrue(DepartmentControl.getInstance().addDepartment(hr));
        Post clerk = new Post("clerk", "");
        assertTrue(PostControl.getInstance().addPost(clerk));
        CompanyRole clerks = new CompanyRole(clerk.getId(), hr.getId(), "");
        assertTrue(CompanyRoleControl.getInstance().addCompanyRole(clerks));
        assertTrue(control.addDepartmentAndPost2User(grace.getId(), hr.getId(), clerk.getId()) >= 0);

        assertEquals(Collections.singleton(grace.getId()), control.getUsersByJRoleID(clerks.getId()));
        assertEquals(Collections.singleton(grace.getId()), CompanyRoleControl.getInstance().getUsersID(clerks.getId()));

        control.deleteDepartmentAndPostFromUser(grace.getId(), hr.getId(), clerk.getId());
        assertTrue(control.findAllAuthUserIds(grace.getId()).contains(grace.getId()), "a user left with no role is listed as such");
    }

    @Test
    void aUsersOwnAllDepartmentsPrivilegeCanBeTakenBack() throws Exception {
        User frank = addUser("frank", "pw");
        control.addForgedUser(new ForgedUser(-1, frank.getId(), 0));
        control.updateDepAndCrolePrivilege(frank.getId(), Collections.singleton("-1"), null);
        control.updateDepAndCrolePrivilege(frank.getId(), Collections.singleton("15"), null);
        assertEquals(new HashSet<String>(Arrays.asList("0-1", "15")), control.getForgedUserRolePrivilegeDescriptions(frank.getId()));

        control.updateDepAndCrolePrivilege(frank.getId(), null, Collections.singleton("-1"));
        assertEquals(Collections.singleton("15"), control.getForgedUserRolePrivilegeDescriptions(frank.getId()));
    }
}
