package com.fr.report.dao;

import com.fr.report.entity.PrintOffsetEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Stores PrintOffsetEntity rows in the platform database.
 */
public class PrintOffsetDAO extends BaseDAO<PrintOffsetEntity> {

    public PrintOffsetDAO(DAOSession session) {
        // Binds the DAO to the session and to PrintOffsetEntity rows.
        super(session, PrintOffsetEntity.class);
    }
}
