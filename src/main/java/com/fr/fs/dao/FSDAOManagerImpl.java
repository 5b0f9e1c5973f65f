package com.fr.fs.dao;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.HomePage;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.ReportProcessEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.stable.db.DBProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data-access manager of the platform database, with the mappers of the platform's tables:
 * users, departments, posts, roles, the privilege tables, favourites, forged users, sign-in and
 * device records and the entries.
 */
public class FSDAOManagerImpl extends FSDAOManager {

    /**
     * Keyed by bean class, so a second mapper for a class replaces the first. Being concurrent,
     * mappers can be registered while sessions are made.
     */
    private final Map<Class, ObjectTableMapper> mappers = new ConcurrentHashMap<Class, ObjectTableMapper>();

    FSDAOManagerImpl(DBProvider provider) {
        // Opens the kept connection first; if it fails, no mappers are registered. The map above
        // is set only after this returns, so the parent constructor can't register mappers.
        super(provider);
        // The platform's own tables, registered for every new manager.
        ObjectTableMapper[] platform = {
                EntityDAOConstants.USER.TABLE_MAPPER,
                EntityDAOConstants.DEPARTMENT.TABLE_MAPPER,
                EntityDAOConstants.POST.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLE.TABLE_MAPPER,
                EntityDAOConstants.FAVORITENODE.TABLE_MAPPER,
                EntityDAOConstants.FORGEDUSER_SYNC.TABLE_MAPPER,
                EntityDAOConstants.USERMODULEPRIVILEGE_SYNC.TABLE_MAPPER,
                EntityDAOConstants.USERDEPANDCROLEPRIVILEGE_SYNC.TABLE_MAPPER,
                EntityDAOConstants.USERENTRYPRIVILEGE_SYNC.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEENTRYPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEENTRYPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEMODULEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEMODULEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEDEPANDCROLEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEDEPANDCROLEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEESPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEESPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEHOMEPAGEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEHOMEPAGEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLETEMPLATEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLETEMPLATEPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.CUSTOMROLEDATACONNECTIONPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.COMPANYROLEDATACONNECTIONPRIVILEGE.TABLE_MAPPER,
                EntityDAOConstants.LASTLOGINEDINFO.TABLE_MAPPER,
                EntityDAOConstants.USERDEVICEINFO.TABLE_MAPPER,
                EntityDAOConstants.FAVORITE_PARAMS.TABLE_MAPPER,
                FileEntry.TABLE_MAPPER,
                URLEntry.TABLE_MAPPER,
                ReportProcessEntry.TABLE_MAPPER,
                HomePage.TABLE_MAPPER};
        for (ObjectTableMapper mapper : platform) {
            registerMapper(mapper);
        }
    }

    /**
     * The manager of the current platform database.
     */
    public static FSDAOManager getInstance() {
        // Hides the parent's static method and returns the same shared manager.
        return FSDAOManager.getInstance();
    }

    public DataAccessObjectSession createSession(DatabaseAction action) {
        // A new session on every call, sharing this manager's provider and mappers.
        return new DataAccessObjectSession(getProvider(), mappers, action);
    }

    public void registerMapper(ObjectTableMapper mapper) {
        // The bean class is the key that sessions look mappers up by.
        mappers.put(mapper.getBeanClass(), mapper);
    }
}
