package com.fr.report.dao;

import com.fr.report.entity.OffsetIPRelativeEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Stores OffsetIPRelativeEntity rows in the platform database.
 */
public class OffsetIPRelativeDAO extends BaseDAO<OffsetIPRelativeEntity> {

    public OffsetIPRelativeDAO(DAOSession session) {
        // Binds the DAO to the session and to OffsetIPRelativeEntity, whose table it works on.
        super(session, OffsetIPRelativeEntity.class);
    }
}
