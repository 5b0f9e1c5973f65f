package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.fs.base.entity.HomePage;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.category.EntryExecutor;
import com.fr.fs.cache.decision.category.HomePageExecutor;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.GeneralContext;
import com.fr.json.JSONArray;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The entry tree and the home pages as the memory caches read them from the platform database.
 */
class EntryTreeFolderNodeTest {

    @TempDir
    Path workspace;

    private FolderEntry reports;
    private FolderEntry mobile;

    @BeforeEach
    void start() throws Exception {
        ServerStart.start(workspace.toString());
        FSDAOManager.resetManager();
        GeneralContext.fireEnvChanged();
        FSDAOManager manager = FSDAOManager.getInstance();
        // Both tables are registered before the session that saves rows into them.
        manager.registerMapper(FolderEntry.TABLE_MAPPER);
        manager.registerMapper(HomePage.TABLE_MAPPER);
        DataAccessObjectSession session = manager.createSession();
        reports = new FolderEntry("Reports", "");
        session.save(reports);
        mobile = new FolderEntry("Mobile", "");
        // Reports keeps its default device setting and Mobile gets 2. Below, the device argument 7
        // lists both folders, while 1 lists only Reports.
        mobile.setMobileDeviceConfig(2);
        session.save(mobile);
        // Entries are saved out of order. Sort index 0 comes last, giving First, Second, Unsorted.
        session.save(entry("Unsorted", reports.getId(), 0));
        session.save(entry("Second", reports.getId(), 2));
        session.save(entry("First", reports.getId(), 1));
        session.save(entry("Phone", mobile.getId(), 0));
        // The home pages follow the same rule: index 0 sorts after 1 and 2.
        session.save(page("Unset", 0));
        session.save(page("Second", 2));
        session.save(page("First", 1));
    }

    @AfterEach
    void stop() {
        GeneralContext.fireEnvChanged();
        FSDAOManager.resetManager();
    }

    private static URLEntry entry(String name, long parentId, long sortindex) {
        URLEntry entry = new URLEntry(name, "", "http://localhost/" + name);
        entry.setParentId(parentId);
        entry.setSortindex(sortindex);
        return entry;
    }

    private static HomePage page(String name, long sortindex) {
        HomePage page = new HomePage(name, "http://localhost/" + name);
        page.setSortindex(sortindex);
        return page;
    }

    private static List<String> texts(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i).getString("text"));
        }
        return list;
    }

    @Test
    void aUserSeesTheFoldersOfTheirRolesPerDeviceInSortOrder() throws Exception {
        UserDataControl control = FSConfig.getProviderInstance().getControl();
        CustomRole viewers = new CustomRole("viewers", "");
        control.getCustomRoleDAO().save(viewers);
        // The role may view both folders. Eve has no role, so her tree is empty.
        control.getCustomRoleDAO().updateEntryPrivileges(viewers.getId(), Arrays.asList(
                EntryTypeAndID.getInstance(0, reports.getId(), 1, 0, 0, 0), EntryTypeAndID.getInstance(0, mobile.getId(), 1, 0, 0, 0)), null);
        User bob = new User("bob", "pw", "Bob");
        control.getUserDAO().save(bob);
        control.getUserDAO().addSRole(bob.getId(), viewers);
        User eve = new User("eve", "pw", "Eve");
        control.getUserDAO().save(eve);

        EntryTreeFolderNode root = DecisionCacheManager.getCacheExecutor().getEntryExecutor().getRootNode();
        JSONArray tree = root.createAllDeviceEntryJSONArray(bob.getId(), false, 7L);
        assertEquals(List.of("Reports", "Mobile"), texts(tree));
        assertEquals(List.of("First", "Second", "Unsorted"), texts(tree.getJSONObject(0).getJSONArray("ChildNodes")));
        assertEquals(List.of("Reports"), texts(root.createAllDeviceEntryJSONArray(bob.getId(), false, 1L)));
        assertEquals(0, root.createAllDeviceEntryJSONArray(eve.getId(), false, 7L).length());
    }

    @Test
    void changesMoveAndRemoveEntries() throws Exception {
        EntryExecutor entries = DecisionCacheManager.getCacheExecutor().getEntryExecutor();
        // Node 0 of Reports is "First", by sort order.
        URLEntry first = (URLEntry) entries.getFolderTreeNode(reports.getId()).getNodes()[0];
        first.setParentId(mobile.getId());
        // Caching the entry with a new parent moves it: Reports goes from 3 to 2 entries and
        // Mobile from 1 to 2.
        entries.cache(first);
        assertEquals(2, entries.getFolderTreeNode(reports.getId()).getNodes().length);
        assertEquals(2, entries.getFolderTreeNode(mobile.getId()).getNodes().length);

        // Removing the Mobile folder also drops the entry just moved into it, leaving the root
        // with Reports alone.
        entries.removeCache(0, mobile.getId());
        assertNull(entries.getFolderTreeNode(mobile.getId()));
        assertNull(entries.getCacheEntry(first.getEntryType(), first.getId()));
        assertEquals(1, entries.getRootNode().getFolderNodes().length);
    }

    @Test
    void homePagesAreListedInSortOrder() {
        HomePageExecutor pages = DecisionCacheManager.getCacheExecutor().getHomePageExecutor();
        List<String> names = new ArrayList<String>();
        for (HomePage page : pages.getAllHomePagesSorted()) {
            names.add(page.getName());
        }
        assertEquals(List.of("First", "Second", "Unset"), names);
    }
}
