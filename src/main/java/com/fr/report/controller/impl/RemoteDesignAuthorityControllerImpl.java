package com.fr.report.controller.impl;

import com.fr.report.controller.RemoteDesignAuthorityController;
import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.report.session.ReportDBSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * Hands the calls to the session's RemoteDesignAuthorityDAO.
 */
public class RemoteDesignAuthorityControllerImpl implements RemoteDesignAuthorityController {

    /**
     * The DAO is fetched from the session controller on every call, not held here.
     */
    private final ReportDBSessionController context;

    public RemoteDesignAuthorityControllerImpl(ReportDBSessionController context) {
        this.context = context;
    }

    @Override
    public void add(RemoteDesignAuthorityEntity entity) throws Exception {
        // Each method is one call on the DAO, with the entity, id or condition passed as it is.
        context.getRemoteDesignAuthorityDAO().add(entity);
    }

    @Override
    public void update(RemoteDesignAuthorityEntity entity) throws Exception {
        context.getRemoteDesignAuthorityDAO().update(entity);
    }

    @Override
    public void remove(String id) throws Exception {
        context.getRemoteDesignAuthorityDAO().remove(id);
    }

    @Override
    public RemoteDesignAuthorityEntity getById(String id) throws Exception {
        return context.getRemoteDesignAuthorityDAO().getById(id);
    }

    @Override
    public List<RemoteDesignAuthorityEntity> find(QueryCondition condition) throws Exception {
        return context.getRemoteDesignAuthorityDAO().find(condition);
    }

    @Override
    public DataList<RemoteDesignAuthorityEntity> findWithTotalCount(QueryCondition condition) throws Exception {
        return context.getRemoteDesignAuthorityDAO().findWithTotalCount(condition);
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        // Every row that meets the condition goes, unlike remove(String), which takes one id.
        context.getRemoteDesignAuthorityDAO().remove(condition);
    }
}
