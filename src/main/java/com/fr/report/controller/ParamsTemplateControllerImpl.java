package com.fr.report.controller;

import com.fr.report.entity.ParamsTemplateBean;
import com.fr.report.entity.ParamsTemplateEntity;
import com.fr.report.session.ReportDBSessionController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * Hands the calls to the session's ParamsTemplateDAO.
 */
public class ParamsTemplateControllerImpl implements ParamsTemplateController {

    /**
     * The DAO is fetched from the session controller on each call, not held.
     */
    private final ReportDBSessionController context;

    public ParamsTemplateControllerImpl(ReportDBSessionController context) {
        this.context = context;
    }

    @Override
    public void add(ParamsTemplateBean bean) throws Exception {
        // A fresh entity is made from the bean each call, the id included.
        context.getParamsTemplateDAO().add(bean.toEntity());
    }

    @Override
    public void update(ParamsTemplateBean bean) throws Exception {
        context.getParamsTemplateDAO().update(bean.toEntity());
    }

    @Override
    public ParamsTemplateBean findByTemplateIdAndUsername(String templateId, String username) throws Exception {
        // Asks for the rows that match both the template id and the user name.
        List<ParamsTemplateEntity> list = context.getParamsTemplateDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("templateId", templateId))
                .addRestriction(RestrictionFactory.eq("username", username)));
        // No match gives null; with several matches only the first one found is used.
        return list.isEmpty() ? null : ParamsTemplateBean.fromEntity(list.get(0));
    }
}
