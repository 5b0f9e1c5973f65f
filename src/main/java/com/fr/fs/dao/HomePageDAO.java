package com.fr.fs.dao;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.fs.base.entity.HomePage;

import java.util.List;

/**
 * Keeps the portal's home pages in the platform database.
 */
public class HomePageDAO {

    private static final HomePageDAO INSTANCE = new HomePageDAO();

    private HomePageDAO() {
    }

    public static HomePageDAO getInstance() {
        return INSTANCE;
    }

    private DataAccessObjectSession createSession() {
        FSDAOManager manager = FSDAOManager.getInstance();
        // Registered before each session, so the session can map HomePage rows even on the first
        // call.
        manager.registerMapper(HomePage.TABLE_MAPPER);
        return manager.createSession();
    }

    public List<HomePage> findAll() throws Exception {
        // Each call opens its own session.
        return createSession().list(HomePage.class);
    }
}
