package com.fr.fs.privilege.base;

import com.fr.fs.FSContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.module.Module;
import com.fr.web.core.IdGenerator;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Entry privileges inherited from folders, folder edit rights and the users who may see an entry.
 */
class FSPrivilegeToolsTest {

    @TempDir
    Path workspace;

    private final FSPrivilegeTools tools = FSPrivilegeTools.getInstance();
    private FolderEntry folder;
    private FileEntry report;

    @BeforeEach
    void start() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        // The folder sits under parent 0 and the report inside the folder. Each test gets a fresh
        // pair.
        folder = new FolderEntry("Sales", "");
        folder.setParentId(0);
        assertTrue(EntryControl.getInstance().saveOrUpdateEntry(folder));
        report = new FileEntry("Monthly", "", "sales/monthly.cpt");
        report.setParentId(folder.getId());
        assertTrue(EntryControl.getInstance().saveOrUpdateEntry(report));
    }

    private static Set<EntryTypeAndID> privileges(EntryTypeAndID... ids) {
        return new HashSet<EntryTypeAndID>(Arrays.asList(ids));
    }

    @Test
    void anEntryInheritsItsFoldersFlagsUntilAHalfFlag() {
        // Type 0 is the folder and type 1 the report. Folder flags 1, 2, 1, 1 give the report view
        // 1 and export 1, but authorized 0 and edit 0.
        EntryTypeAndID inherited = tools.getEntryPrivilege(privileges(EntryTypeAndID.getInstance(0, folder.getId(), 1, 2, 1, 1)),
                EntryTypeAndID.getInstance(1, report.getId()));
        assertEquals(1, inherited.getView());
        assertEquals(1, inherited.getExport());
        assertEquals(0, inherited.getAuthorized());
        assertEquals(0, inherited.getEdit());

        // The report's own privilege wins over the folder's: an all-ones folder with the report at
        // 1, 0, 0, 0 leaves edit 0.
        EntryTypeAndID own = tools.getEntryPrivilege(privileges(EntryTypeAndID.getInstance(0, folder.getId(), 1, 1, 1, 1),
                EntryTypeAndID.getInstance(1, report.getId(), 1, 0, 0, 0)), EntryTypeAndID.getInstance(1, report.getId()));
        assertEquals(0, own.getEdit());
        // With no privilege at all, the report cannot even be viewed.
        assertEquals(0, tools.getEntryPrivilege(privileges(), EntryTypeAndID.getInstance(1, report.getId())).getView());
    }

    @Test
    void folderEditRightsCoverTheEntriesBelow() {
        EntryTypeAndID entry = EntryTypeAndID.getInstance(1, report.getId());
        // Only a folder privilege whose fifth argument is 1 grants edit over the report below.
        assertTrue(tools.hasFolderEditPrivilege(privileges(EntryTypeAndID.getInstance(0, folder.getId(), 1, 0, 1, 0)), entry));
        assertFalse(tools.hasFolderEditPrivilege(privileges(EntryTypeAndID.getInstance(0, folder.getId(), 1, 0, 0, 0)), entry));
        // A type-0 privilege on id -1, even with no flags, counts as edit right over the report.
        assertTrue(tools.hasFolderEditPrivilege(privileges(EntryTypeAndID.getInstance(0, -1)), entry));
    }

    @Test
    void theUsersOfARoleThatSeesTheFolderSeeItsEntries() throws Exception {
        User alice = new User("alice", "pw", "Alice");
        assertTrue(UserControl.getInstance().addUser(alice));
        CustomRole readers = new CustomRole("readers", "");
        assertTrue(CustomRoleControl.getInstance().addCustomRole(readers));
        assertTrue(UserControl.getInstance().addSRole(alice.getId(), readers.getId()));
        CustomRoleControl.getInstance().updateEntryPrivileges(readers.getId(),
                Collections.singletonList(EntryTypeAndID.getInstance(0, folder.getId(), 1, 0, 1, 0)), null);

        // The key is the type digit followed by the entry id; report id 12 gives "112".
        JSONArray users = tools.getEntryUsers("1" + report.getId());
        assertEquals(1, users.length());
        JSONObject seen = users.getJSONObject(0);
        assertEquals("alice", seen.getString("username"));
        // Alice sees the report only through the folder privilege of her role, so view is 1 and
        // edit 0.
        assertEquals(1, seen.getLong("view"));
        assertEquals(0, seen.getLong("edit"));
        assertTrue(UserControl.getInstance().hasEntryPrivilege(alice.getId(), 1, report.getId()));
    }

    @Test
    void aFolderPrivilegeCoversItsTemplatesAndNoSiblingWhoseNameStartsAlike() throws Exception {
        CustomRoleTemplatePrivilege sales = new CustomRoleTemplatePrivilege();
        sales.setPath("sales");
        sales.setPage(1);
        sales.setDesign(1);
        Set<CustomRoleTemplatePrivilege> pri = Collections.singleton(sales);
        // The privilege path must end at a folder boundary, and a leading slash is ignored.
        // "sales" covers "sales/a.cpt" but not "sales2024/a.cpt" or "salesforce.cpt".
        assertTrue(tools.hasPageOrWritePrivilege("sales/a.cpt", pri));
        assertTrue(tools.hasDesignPrivilege("/sales/a.cpt", pri));
        assertFalse(tools.hasPageOrWritePrivilege("sales2024/a.cpt", pri));
        assertFalse(tools.hasDesignPrivilege("salesforce.cpt", pri));
    }

    @Test
    void theTemplateTreeHoldsTheTemplatesOfAVisibleFolder() throws Exception {
        // Empty files are enough for the tree; hr gets a template but no privilege.
        for (String path : new String[]{"reportlets/sales/a.cpt", "reportlets/sales/b.cpt", "reportlets/hr/c.cpt"}) {
            java.nio.file.Path file = workspace.resolve(path);
            java.nio.file.Files.createDirectories(file.getParent());
            java.nio.file.Files.write(file, new byte[0]);
        }
        CustomRoleTemplatePrivilege sales = new CustomRoleTemplatePrivilege();
        sales.setPath("sales");
        sales.setPage(1);
        Set<CustomRoleTemplatePrivilege> pri = Collections.singleton(sales);
        java.util.ArrayList visible = new java.util.ArrayList();
        // filterFile appends to the list the nodes visible at page level, so only the sales folder
        // passes.
        tools.filterFile(new FileNode[]{new FileNode("reportlets/hr", true), new FileNode("reportlets/sales", true)},
                pri, visible, FSPrivilegeTools.FILTERLEVELPAGE);

        JSONArray tree = FSPrivilegeTools.getReportletsOfCurrentEnv((FileNode[]) visible.toArray(new FileNode[0]), pri,
                new IdGenerator(), "cpt", FSPrivilegeTools.FILTERLEVELPAGE);
        // One folder node whose children are named relative to "reportlets", in file-name order.
        // Each child carries the page flag of the privilege.
        assertEquals(1, tree.length());
        JSONArray children = tree.getJSONObject(0).getJSONArray("ChildNodes");
        assertEquals(2, children.length());
        assertEquals("sales/a.cpt", children.getJSONObject(0).getString("path"));
        assertEquals(1, children.getJSONObject(1).getLong("page"));
    }
}
