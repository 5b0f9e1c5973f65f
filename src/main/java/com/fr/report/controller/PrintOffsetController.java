package com.fr.report.controller;

import com.fr.report.entity.PrintOffsetEntity;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Reads and writes the stored PrintOffsetEntity rows.
 */
public interface PrintOffsetController {

    /**
     * Rows are PrintOffsetEntity; the id is the entity's own.
     */
    void add(PrintOffsetEntity entity) throws Exception;

    void update(PrintOffsetEntity entity) throws Exception;

    /**
     * Removes the row with this id.
     */
    void remove(String id) throws Exception;

    PrintOffsetEntity getById(String id) throws Exception;

    List<PrintOffsetEntity> find(QueryCondition condition) throws Exception;
}
