package com.fr.fs.privilege.base;

import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The page shown to a user who lacks the privilege.
 */
class RoleErrorHandlerTest {

    @TempDir
    Path workspace;

    @Test
    void aDeniedRequestGetsTheNoPrivilegePage() throws Exception {
        ServerStart.start(workspace.toString());
        // Precondition for this test: the auth-error vote must refuse. Otherwise the page checked
        // below would not be the one shown to a denied request.
        assertFalse(FSPrivilegeVote.FS_AUTH_ERROR.isPermitted());
        MockHttpServletResponse res = new MockHttpServletResponse();
        RoleErrorHandler.getInstance().handler(new MockHttpServletRequest(), res);

        String page = res.getContentAsString();
        assertTrue(res.getContentType().startsWith("text/html"), res.getContentType());
        // A leftover "${" would mean the page template was sent with a variable still unfilled.
        assertTrue(page.contains("<title>") && !page.contains("${"), page);
    }
}
