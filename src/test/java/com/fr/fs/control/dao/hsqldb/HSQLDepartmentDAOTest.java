package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.FSContext;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.Post;
import com.fr.module.Module;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Departments, posts and favourites kept in the platform database of a started workspace.
 */
class HSQLDepartmentDAOTest {

    @TempDir
    Path workspace;

    @BeforeEach
    void start() {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
    }

    @Test
    void departmentsAreKeptInTheWorkspaceDatabase() throws Exception {
        HSQLDepartmentDAO dao = HSQLDepartmentDAO.getInstance();
        Department sales = new Department("Sales", "", -1);
        dao.save(sales);
        Department east = new Department("East", "east side", sales.getId());
        dao.save(east);
        // The database files live under the workspace's "db" folder.
        assertTrue(new File(workspace.toFile(), "db").isDirectory());

        assertEquals("East", dao.findByNameAndPid("East", sales.getId()).getName());
        // A name is looked up only under the given parent, so "East" is not found under itself.
        assertNull(dao.findByNameAndPid("East", east.getId()));
        assertTrue(dao.updateDepartmentName(east.getId(), "Eastern"));
        assertEquals("Eastern", dao.findByID(east.getId()).getName());
        // A rename changes only the name; the description is kept.
        assertEquals("east side", dao.findByID(east.getId()).getDescription());
        // This lookup takes the name followed by the parent id, e.g. "Eastern3" when Sales has id
        // 3.
        assertEquals(east.getId(), dao.findDepartmentByName("Eastern" + sales.getId()).getId());

        // Deleting the parent leaves one of the two departments. A second delete of the same id,
        // or of -1, returns false.
        assertTrue(dao.deleteByID(sales.getId()));
        assertFalse(dao.deleteByID(sales.getId()));
        assertFalse(dao.deleteByID(-1));
        assertEquals(1, dao.findAll().size());
    }

    @Test
    void postsAreFoundByNameAndUpdatesNeedAStoredPost() throws Exception {
        HSQLPostDAO dao = HSQLPostDAO.getInstance();
        Post manager = new Post("manager", "leads");
        dao.save(manager);
        // A second post with the same name is still saved; lookup by name returns the first one.
        dao.save(new Post("manager", "second"));
        assertEquals(manager.getId(), dao.findByPostName("manager").getId());

        manager.setDescription("leads the team");
        assertTrue(dao.update(manager));
        assertEquals("leads the team", dao.findByPostName("manager").getDescription());
        Post unsaved = new Post("clerk", "");
        unsaved.setId(99);
        // Updating an id that was never stored returns false and does not insert the post.
        assertFalse(dao.update(unsaved));
        assertNull(dao.findByPostName("clerk"));
    }

    @Test
    void favouritesAreDeletedByUserTypeAndEntry() throws Exception {
        HSQLFavoriteNodeDAO dao = HSQLFavoriteNodeDAO.getInstance();
        // Only a node matching user, type and entry is deleted. The type-2 node of user 3 and the
        // node of user 4 stay.
        dao.save(new FavoriteNode(3, 1, 10));
        dao.save(new FavoriteNode(3, 2, 10));
        dao.save(new FavoriteNode(4, 1, 10));

        assertTrue(dao.deleteByUserAndEntry(3, 1, 10));
        assertFalse(dao.deleteByUserAndEntry(3, 1, 10));
        List left = dao.findByUserID(3);
        assertEquals(1, left.size());
        assertEquals(2, ((FavoriteNode) left.get(0)).getType());
        assertEquals(1, dao.findByUserID(4).size());
        // A user with no favourites gets null, not an empty list.
        assertNull(dao.findByUserID(-1));
    }
}
