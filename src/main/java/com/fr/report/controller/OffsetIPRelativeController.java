package com.fr.report.controller;

import com.fr.report.entity.OffsetIPRelativeEntity;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Reads and writes the stored OffsetIPRelativeEntity rows.
 */
public interface OffsetIPRelativeController {

    /**
     * Rows are those of fine_offset_ip_relative; the id is the entity's own.
     */
    void add(OffsetIPRelativeEntity entity) throws Exception;

    void update(OffsetIPRelativeEntity entity) throws Exception;

    /**
     * Removes the row with this id.
     */
    void remove(String id) throws Exception;

    OffsetIPRelativeEntity getById(String id) throws Exception;

    List<OffsetIPRelativeEntity> find(QueryCondition condition) throws Exception;
}
