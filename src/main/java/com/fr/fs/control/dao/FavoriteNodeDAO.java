package com.fr.fs.control.dao;

import com.fr.fs.base.entity.FavoriteNode;
import java.util.List;

/**
 * Keeps the users' favourite entries.
 */
public interface FavoriteNodeDAO {

    void save(FavoriteNode node) throws Exception;

    void transfer(FavoriteNode node) throws Exception;

    boolean delete(FavoriteNode node) throws Exception;

    boolean deleteByID(long id) throws Exception;

    /**
     * Deletes by user and by the entry's type and id, the pair EntryControl also finds entries by.
     */
    boolean deleteByUserAndEntry(long userId, int type, long entryId) throws Exception;

    List findByUserID(long userID) throws Exception;
}
