package com.fr.report.controller.impl;

import com.fr.report.controller.PrintOffsetController;
import com.fr.report.entity.PrintOffsetEntity;
import com.fr.report.session.ReportDBSessionController;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Hands the calls to the session's PrintOffsetDAO.
 */
public class PrintOffsetControllerImpl implements PrintOffsetController {

    /**
     * The DAO is fetched from the session controller on every call, not held here.
     */
    private final ReportDBSessionController context;

    public PrintOffsetControllerImpl(ReportDBSessionController context) {
        this.context = context;
    }

    @Override
    public void add(PrintOffsetEntity entity) throws Exception {
        // Each method is one call on the DAO, with the entity or id passed as it is.
        context.getPrintOffsetDAO().add(entity);
    }

    @Override
    public void update(PrintOffsetEntity entity) throws Exception {
        context.getPrintOffsetDAO().update(entity);
    }

    @Override
    public void remove(String id) throws Exception {
        context.getPrintOffsetDAO().remove(id);
    }

    @Override
    public PrintOffsetEntity getById(String id) throws Exception {
        return context.getPrintOffsetDAO().getById(id);
    }

    @Override
    public List<PrintOffsetEntity> find(QueryCondition condition) throws Exception {
        return context.getPrintOffsetDAO().find(condition);
    }
}
