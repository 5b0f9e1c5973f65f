package com.fr.fs.auth;

import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.module.Module;
import com.fr.privilege.Authentication;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sign-in back-ends: the platform's own, a remote HTTP service and an LDAP server, each on
 * loopback.
 */
class AuthenticateObjectTypeBuilderTest {

    @TempDir
    Path workspace;

    @BeforeEach
    void start() {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
    }

    @Test
    void theDefaultTypeAcceptsAndUnknownKeysFallBackToIt() throws Exception {
        AuthenticateObjectType type = AuthenticateObjectTypeBuilder.build("nothing");
        assertEquals("default", type.markType());
        assertTrue(type.authentication(new Authentication("anyone", "")));
    }

    @Test
    void theHttpTypeAsksTheRemoteService() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sign-in", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = String.valueOf(form.equals("username=bob&password=pw")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            HttpAuthenticateObjectType type = (HttpAuthenticateObjectType) AuthenticateObjectTypeBuilder.build("http");
            type.setHttpUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sign-in");
            assertTrue(type.authentication(new Authentication("bob", "pw")));
            assertFalse(type.authentication(new Authentication("bob", "wrong")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void theLdapTypeBindsWithTheUserSuffixAndIsKeptInTheConfig() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=org", "objectClass: domain", "dc: example");
        ldap.add("dn: uid=bob,dc=example,dc=org", "objectClass: account", "objectClass: simpleSecurityObject",
                "uid: bob", "userPassword: pw");
        ldap.startListening();
        try {
            LdapAuthenticateObjectType type = (LdapAuthenticateObjectType) AuthenticateObjectTypeBuilder.build("ldap");
            type.setLdapUrl("ldap://127.0.0.1:" + ldap.getListenPort());
            type.setPrincipalSuffix(",dc=example,dc=org");
            type.setLdapSystemPassword("system-pw");
            FSConfig.getInstance().setAuthenticateObjectType(type);
            assertTrue(FSConfig.getInstance().writeResource());

            Authentication bob = new Authentication("uid=bob", "pw");
            assertTrue(type.authentication(bob));
            assertEquals("uid=bob,dc=example,dc=org", bob.getPrincipal());
            assertFalse(type.authentication(new Authentication("uid=bob", "wrong")));
            assertFalse(type.authentication(new Authentication("uid=bob", "")));
            assertTrue(FSConfig.getInstance().getFile().isFile());
            String saved = new String(java.nio.file.Files.readAllBytes(FSConfig.getInstance().getFile().toPath()), StandardCharsets.UTF_8);
            assertTrue(saved.contains(LdapAuthenticateObjectType.class.getName()));
            assertFalse(saved.contains("system-pw"), saved);
            start();
            assertEquals("system-pw", FSConfig.getInstance().getAuthenticateObjectType(LdapAuthenticateObjectType.class).getLdapSystemPassword());
        } finally {
            ldap.shutDown(true);
        }
    }
}
