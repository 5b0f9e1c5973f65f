package com.fr.report.controller.impl;

import com.fr.report.controller.OffsetIPRelativeController;
import com.fr.report.entity.OffsetIPRelativeEntity;
import com.fr.report.session.ReportDBSessionController;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Hands the calls to the session's OffsetIPRelativeDAO.
 */
public class OffsetIPRelativeControllerImpl implements OffsetIPRelativeController {

    /**
     * The DAO is fetched from the session controller on every call, not held here.
     */
    private final ReportDBSessionController context;

    public OffsetIPRelativeControllerImpl(ReportDBSessionController context) {
        this.context = context;
    }

    @Override
    public void add(OffsetIPRelativeEntity entity) throws Exception {
        // Each method is one call on the DAO, with the entity or id passed as it is.
        context.getRelativeDAO().add(entity);
    }

    @Override
    public void update(OffsetIPRelativeEntity entity) throws Exception {
        context.getRelativeDAO().update(entity);
    }

    @Override
    public void remove(String id) throws Exception {
        context.getRelativeDAO().remove(id);
    }

    @Override
    public OffsetIPRelativeEntity getById(String id) throws Exception {
        return context.getRelativeDAO().getById(id);
    }

    @Override
    public List<OffsetIPRelativeEntity> find(QueryCondition condition) throws Exception {
        return context.getRelativeDAO().find(condition);
    }
}
