/*
 * Implements the post data-access interface by handing storage, lookup, update and deletion by id
 * to the shared TableDataSyncDB instance. Transfer and delete by object throw
 * UnsupportedOperationException.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.PostDAO;

import java.util.List;

public class TableDataPostDAO implements PostDAO {

    /**
     * The single instance, created on the first getInstance call and returned on every later one.
     */
    private static TableDataPostDAO tableDataPostDAO = null;

    public static TableDataPostDAO getInstance() {
        if (tableDataPostDAO == null) {
            tableDataPostDAO = new TableDataPostDAO();
        }
        return tableDataPostDAO;
    }

    @Override
    public void save(Post post) throws Exception {
        TableDataSyncDB.getInstance().addPost(post);
    }

    @Override
    public void transfer(Post post) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean delete(Post post) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().deletePost(id);
    }

    @Override
    public Post findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findPostById(id);
    }

    @Override
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllPost();
    }

    @Override
    public Post findByPostName(String postName) throws Exception {
        return TableDataSyncDB.getInstance().findPostByPostName(postName);
    }

    /**
     * Returns false for a null post or for an id the store does not hold, so updatePost is only
     * reached for a post that findByID can already see.
     */
    @Override
    public boolean update(Post post) throws Exception {
        if (post == null) {
            return false;
        }
        if (findByID(post.getId()) == null) {
            return false;
        }
        return TableDataSyncDB.getInstance().updatePost(post);
    }

}
