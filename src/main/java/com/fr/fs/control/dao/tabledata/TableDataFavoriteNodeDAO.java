/*
 * Stores, finds and removes users' favorite nodes through the shared TableDataSyncDB singleton.
 * Nodes can be deleted by object, by ID (looked up first, then deleted as an object) or by user
 * ID, entry type and entry ID.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.FavoriteNodeDAO;

import java.util.List;

public class TableDataFavoriteNodeDAO implements FavoriteNodeDAO{
    private static TableDataFavoriteNodeDAO instance;
    
    public static TableDataFavoriteNodeDAO getInstance(){
        if(instance == null) instance = new TableDataFavoriteNodeDAO();
        
        return instance;
    }

    /**
     * A null node is rejected with a RuntimeException instead of being ignored.
     */
    public void save(FavoriteNode favoriteNode) throws Exception {
        if(favoriteNode == null) {
            throw new RuntimeException("The node don't exist!");
        }
        
        TableDataSyncDB.getInstance().saveFavoriteNode(favoriteNode);
    }

    public void transfer(FavoriteNode favoriteNode) throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean delete(FavoriteNode favoriteNode) throws Exception {
        if(favoriteNode == null) {
            throw new RuntimeException("The node don't exist!");
        }
        
        TableDataSyncDB.getInstance().deleteFavoriteNode(favoriteNode);
        
        return true;
    }

    /**
     * If findFavoriteById returns null, delete throws a RuntimeException, so an unknown ID fails
     * with an exception instead of returning false.
     */
    public boolean deleteByID(long id) throws Exception {
        return delete(TableDataSyncDB.getInstance().findFavoriteById(id));
    }

    /**
     * Returns true whenever deleteFavoriteNode does not throw, whether or not a matching node
     * existed.
     */
    public boolean deleteByUserAndEntry(long userID,int type,long entryID) throws Exception {
        TableDataSyncDB.getInstance().deleteFavoriteNode(userID,type,entryID);
        return true;
    }

    /**
     * Returns the raw list of the user's favorite nodes.
     */
    public List findByUserID(long userID) throws Exception {
        return TableDataSyncDB.getInstance().findFavoriteNodes(userID);
    }

}
