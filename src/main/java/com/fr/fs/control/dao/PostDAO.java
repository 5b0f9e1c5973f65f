package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Post;
import java.util.List;

/**
 * Keeps the posts.
 */
public interface PostDAO {

    void save(Post post) throws Exception;

    void transfer(Post post) throws Exception;

    boolean delete(Post post) throws Exception;

    boolean deleteByID(long id) throws Exception;

    /**
     * PostControl.addPost refuses a post when this finds one of the same name.
     */
    Post findByPostName(String postName) throws Exception;

    /**
     * PostControl.getPostName gives null when this returns null.
     */
    Post findByID(long id) throws Exception;

    List findAll() throws Exception;

    boolean update(Post post) throws Exception;
}
