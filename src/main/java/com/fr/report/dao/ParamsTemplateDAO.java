package com.fr.report.dao;

import com.fr.report.entity.ParamsTemplateEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Stores ParamsTemplateEntity rows in the platform database.
 */
public class ParamsTemplateDAO extends BaseDAO<ParamsTemplateEntity> {

    public ParamsTemplateDAO(DAOSession session) {
        // Binds the DAO to the session and to ParamsTemplateEntity rows.
        super(session, ParamsTemplateEntity.class);
    }
}
