/*
 * Saves, transfers, deletes and lists a user's favourite nodes through sessions from the
 * PlatformDataAccessObject base, via one eagerly created instance. Both delete methods run inside
 * an explicit transaction that is committed on success, rolled back and rethrown on failure, and
 * closed in every case. Removal can target a primary key or the combination of user, type and
 * entry id, and reads select all nodes of one user id.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.dao.PlatformDataAccessObject;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏节点DAO
 * 
 */
public class HSQLFavoriteNodeDAO extends PlatformDataAccessObject implements FavoriteNodeDAO {
    /**
     * Built when the class loads, so every getInstance call returns this same object.
     */
    private static final HSQLFavoriteNodeDAO SC = new HSQLFavoriteNodeDAO();
    
    public static HSQLFavoriteNodeDAO getInstance() {
        return SC;
    }
    
    private HSQLFavoriteNodeDAO() {
    }
    
    public void save(FavoriteNode node) throws Exception {
        this.createSession().save(node);
    }
    
    public void transfer(FavoriteNode node) throws Exception {
    	this.createSession(DatabaseAction.TRANSFER).transfer(node);
    }

    public boolean delete(FavoriteNode node) throws Exception {
        if(node == null) {
            return false;
        }
        return this.deleteByID(node.getId());
    }
    
    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false without opening a session.
        if(id < 0) {
            return false;
        }
        
        DataAccessObjectSession session = null;
        
        try {
            session = this.createSession();
            session.beginTransaction();
            boolean result = session.deleteByPrimaryKey(FavoriteNode.class, id);
            session.commit();
            
            return result;
            
        } catch (Exception e) {
            this.rollbackSession(session);
            
            throw e;
        } finally {
            this.closeSession(session);
        }  
    }
    
    public boolean deleteByUserAndEntry(long userId, int type, long entryId) throws Exception{
    	// A single negative argument is enough to return false with no database work; zero is
    	// accepted for each of the three.
    	if(userId < 0 || type < 0 || entryId < 0) {
            return false;
        }
    	
        DataAccessObjectSession session = null;
        
        try {
            session = this.createSession();
            session.beginTransaction();
            // Three criteria under the keys userId, type and entryid, with values boxed to Long,
            // Integer and Long, all given to deleteByFields.
            java.util.Map filedsValue = new HashMap(4);
            filedsValue.put("userId", new Long(userId));
            filedsValue.put("type", new Integer(type));
            filedsValue.put("entryid", new Long(entryId));
            boolean result = session.deleteByFields(FavoriteNode.class, filedsValue);
            session.commit();
            
            return result;
            
        } catch (Exception e) {
            // Rolls back and rethrows the original exception; the finally block still closes the
            // session.
            this.rollbackSession(session);
            
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    public List findByUserID(long userID) throws Exception{
    	// A negative user id yields null, not an empty list, so callers have to handle both
    	// outcomes.
    	if(userID < 0) {
            return null;
        }
        
        return this.createSession().listByFieldValue(FavoriteNode.class,
                                                     "userId",
                                                     new Long(userID));
    }
}
