package com.fr.report;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks which requests needIntercept selects: template markers on the view paths, print and
 * export actions, and GET requests under the entry.
 */
class ReportInterceptTest {

    private final ReportIntercept intercept = new ReportIntercept();

    /**
     * Params are name/value pairs, so an odd count throws. The path info is the part after the
     * "/decision" prefix, and that is the part the paths are matched on.
     */
    private static MockHttpServletRequest request(String method, String path, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/decision" + path);
        request.setPathInfo(path);
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        return request;
    }

    @Test
    void templateMarkersAreInterceptedOnlyOnTheExactViewPaths() {
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "viewlet", "a.cpt")));
        assertTrue(intercept.needIntercept(request("POST", "/view/form", "formlet", "a.frm")));
        // An empty template name counts as no marker.
        assertFalse(intercept.needIntercept(request("POST", "/view/report", "viewlet", "")));
        // A trailing slash is not accepted, so the path match is exact.
        assertFalse(intercept.needIntercept(request("POST", "/view/report/", "viewlet", "a.cpt")));
        assertFalse(intercept.needIntercept(request("POST", "/view/other", "viewlet", "a.cpt")));
    }

    @Test
    void printAndExportActionsAreInterceptedByOpAndCmd() {
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "op", "fr_print", "cmd", "print_paper_setting")));
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "op", "fr_print", "cmd", "get_native_print_attr")));
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "op", "fr_pdfprint", "cmd", "native")));
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "op", "fr_applet", "cmd", "print")));
        assertTrue(intercept.needIntercept(request("POST", "/view/report", "op", "flash_print")));
        assertTrue(intercept.needIntercept(request("POST", "/view/form", "op", "export")));
        // Export is intercepted by op alone, except when cmd is "polling".
        assertFalse(intercept.needIntercept(request("POST", "/view/report", "op", "export", "cmd", "polling")));
        assertFalse(intercept.needIntercept(request("POST", "/view/report", "op", "fr_print", "cmd", "other")));
    }

    @Test
    void getRequestsUnderTheEntryAreInterceptedExceptRoots() {
        assertTrue(intercept.needIntercept(request("GET", "/v10/entry/tree")));
        // The method is matched without regard to case.
        assertTrue(intercept.needIntercept(request("get", "/v10/entry")));
        assertTrue(intercept.needIntercept(request("GET", "/v10/entry/roots/x")));
        // Only the bare roots path is exempt; anything below it is still intercepted.
        assertFalse(intercept.needIntercept(request("GET", "/v10/entry/roots")));
        assertFalse(intercept.needIntercept(request("POST", "/v10/entry/tree")));
    }

    @Test
    void errorPageCarriesTheSecurityCode() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        intercept.errorHandler(request("GET", "/v10/entry"), response);
        assertTrue(response.getContentType().startsWith("text/html"));
        // The page is HTML and holds the code 11300015, whatever the request was.
        assertTrue(response.getContentAsString().contains("11300015"));
    }
}
