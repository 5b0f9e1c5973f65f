/*
 * Saves, transfers, looks up, updates and deletes Post records through sessions from the
 * PlatformDataAccessObject base, using one instance created on first request. Each method opens
 * its own session, and deleteByID is the one that wraps its work in a transaction with commit,
 * rollback and close. update first confirms the post exists through findByID before writing it.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.dao.PlatformDataAccessObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HSQL实现的Post DAO
 * 
 * 
 */
public class HSQLPostDAO extends PlatformDataAccessObject implements PostDAO {
    private static HSQLPostDAO SC;
    
    public static HSQLPostDAO getInstance() {
        if(SC == null) {
            SC = new HSQLPostDAO();
        }
        
        return SC;
    }
    
    private HSQLPostDAO() {
    }

    public void save(Post post) throws Exception {
        this.createSession().save(post);
    }
    
    public void transfer(Post post) throws Exception {
    	this.createSession(DatabaseAction.TRANSFER).transfer(post);
    }
    
    public boolean delete(Post post) throws Exception {
        if(post == null) {
            return false;
        }
        return this.deleteByID(post.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false without touching the database; zero is passed through.
        if(id < 0) {
            return false;
        }
        
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            
            boolean result = session.deleteByPrimaryKey(Post.class, id);
            session.commit();
            return result;
            
        } catch (Exception e) {
            // Rolls back and rethrows the original exception; the finally block closes the session
            // on both paths.
            this.rollbackSession(session);
            throw e;
            
        } finally {
            this.closeSession(session);
        }
    }
    
    /**
     * Field name matched against the given value in findByPostName.
     */
    private static final String FIELD_POSTNAME = "postname";

    public Post findByPostName(String postName) throws Exception {
        List list = this.createSession().listByFieldValue(Post.class, 
                                                          FIELD_POSTNAME,
                                                          postName);
        // When several posts share a name the first in the list is returned; an empty result gives
        // null.
        if(!list.isEmpty()) {
            return (Post)list.get(0);
        }
        
        return null;
    }

    public Post findByID(long id) throws Exception {
        return (Post)this.createSession().load(Post.class, id);
    }

    public List findAll() throws Exception {
        return this.createSession().list(Post.class);
    }
    
    public boolean update(Post post) throws Exception {
        if(post == null) {
            return false;
        }
        if(this.findByID(post.getId()) == null) {
            return false;
        }
        // A one-entry map with the id field set to the post's own id goes to updateByFields
        // together with the post; a post that findByID cannot find has already returned false
        // above.
        java.util.Map filedsValue = new HashMap(1);
        filedsValue.put("id", post.getId());
        return this.createSession().updateByFields(post, filedsValue);
    }

}
