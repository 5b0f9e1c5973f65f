package com.fr.report.controller;

import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * Reads and writes the stored RemoteDesignAuthorityEntity rows.
 */
public interface RemoteDesignAuthorityController {

    void add(RemoteDesignAuthorityEntity entity) throws Exception;

    void update(RemoteDesignAuthorityEntity entity) throws Exception;

    /**
     * Removes the one row with this id; remove(QueryCondition) removes every row that meets a
     * condition.
     */
    void remove(String id) throws Exception;

    RemoteDesignAuthorityEntity getById(String id) throws Exception;

    /**
     * Rows that meet the condition.
     */
    List<RemoteDesignAuthorityEntity> find(QueryCondition condition) throws Exception;

    DataList<RemoteDesignAuthorityEntity> findWithTotalCount(QueryCondition condition) throws Exception;

    /**
     * Removes the rows that meet the condition.
     */
    void remove(QueryCondition condition) throws Exception;
}
