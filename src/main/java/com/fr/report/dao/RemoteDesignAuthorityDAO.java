package com.fr.report.dao;

import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Stores RemoteDesignAuthorityEntity rows in the platform database.
 */
public class RemoteDesignAuthorityDAO extends BaseDAO<RemoteDesignAuthorityEntity> {

    public RemoteDesignAuthorityDAO(DAOSession session) {
        // Binds the DAO to the session and to RemoteDesignAuthorityEntity rows.
        super(session, RemoteDesignAuthorityEntity.class);
    }
}
