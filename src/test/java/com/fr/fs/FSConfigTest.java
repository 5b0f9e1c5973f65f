package com.fr.fs;

import com.fr.fs.auth.HttpAuthenticateObjectType;
import com.fr.fs.auth.LdapAuthenticateObjectType;
import com.fr.fs.basic.Theme;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.device.DeviceInfo;
import com.fr.module.Module;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The platform configuration in the workspace's fsconfig.xml.
 */
class FSConfigTest {

    /**
     * Each test gets a fresh workspace, so configs from other tests never leak in.
     */
    @TempDir
    Path workspace;

    @BeforeEach
    void start() {
        restart();
    }

    /**
     * Starts the server modules over the workspace. Calling it again acts as a restart over the
     * same files.
     */
    private void restart() {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
    }

    @Test
    void aChangeSavedReadsBackAfterARestart() {
        FSConfig config = FSConfig.getInstance();
        // Startup has already written fsconfig.xml.
        assertTrue(config.getFile().isFile());
        HttpAuthenticateObjectType http = new HttpAuthenticateObjectType();
        http.setHttpUrl("http://127.0.0.1:9/sign-in");
        config.setAuthenticateObjectType(http);
        config.getSystemAttr().setHomePageURL("/home");
        config.setTheme(new Theme("dark"));
        config.setMobileDeviceBinding(true);
        config.addUserDevice("alice", new DeviceInfo("00:11", "phone", true));
        config.getAuthorizeAttr().setDataConnectionAuthority(true);
        // Without writeResource, the restart would read back the old values.
        assertTrue(config.writeResource());

        restart();
        FSConfig again = FSConfig.getInstance();
        // A restart must give a new instance, so the values below come from the file.
        assertNotSame(config, again);
        assertEquals("http://127.0.0.1:9/sign-in", again.getAuthenticateObjectType(HttpAuthenticateObjectType.class).getHttpUrl());
        // Only one authentication type is kept, so asking for LDAP gives null.
        assertNull(again.getAuthenticateObjectType(LdapAuthenticateObjectType.class));
        assertEquals("/home", again.getSystemAttr().getHomePageURL());
        assertEquals("dark", again.getTheme().getName());
        assertTrue(again.isMobileDeviceBinding());
        assertEquals("00:11", again.getUserDevice("alice").getDeviceInfoList().get(0).getMacAddress());
        assertTrue(again.getAuthorizeAttr().isDataConnectionAuthority());
        // The control type stays 0 because it was never set.
        assertEquals(0, again.getControl().getControlType());
    }

    @Test
    void switchingTheBackEndRebuildsTheCaches() throws Exception {
        User alice = new User("alice", "pw", "Alice");
        assertTrue(UserControl.getInstance().addUser(alice));

        // A user added before the switch must resolve to the same id afterwards.
        assertTrue(FSConfig.getInstance().setControl(HSQLDBDAOControl.getInstance()));
        assertEquals(alice.getId(), UserControl.getInstance().getByUserName("alice").getId());
    }

    @Test
    void portalParametersShowAnUnlicensedServer() throws Exception {
        User alice = new User("alice", "pw", "Alice");
        assertTrue(UserControl.getInstance().addUser(alice));

        // These are the values reported without a licence; userLimit is 0.
        Map<String, Object> para = FSConfig.getInstance().getFSParaMap("alice", alice.getId());
        assertEquals("alice", para.get("userName"));
        assertEquals(false, para.get("isRegiste"));
        assertEquals(0, para.get("userLimit"));
        assertEquals(false, para.get("hasGradeAuthority"));
        assertEquals(false, para.get("isTableDataUser"));
        assertEquals(false, para.get("isAdmin"));
        assertEquals("default", para.get("authenticateType"));
        assertFalse((Boolean) para.get("hasRegistePrivilege"));
        // An unset theme is reported as {"name":"default"}.
        assertEquals("{\"name\":\"default\"}", para.get("theme").toString());
    }
}
