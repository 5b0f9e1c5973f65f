/*
 * Serves the map editor page for requests whose op is map. It reads the caller's login token and
 * admits super users and users with view authority on the map management entry, rendering the
 * editor template for them, or a fallback page for old IE. Every other caller is redirected to
 * login with the current URL attached. That includes callers whose login lookup throws. A static
 * block registers the editor's script and style bundles under fixed names.
 */
package com.fr.plugin.chart.service;

import com.fr.base.Base64;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.fun.Service;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.web.Browser;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @Description 地图定义和编辑入口
 */
public class MapEditorService implements Service {

    /**
     * actionOP returns this value, so requests whose op parameter is map are sent to process.
     */
    public static final String OP = "map"; // url的op参数

    private static final String TEMPLATE_PATH = "/com/fr/plugin/chart/map/server/map.html";
    private static final String UNSUPPORTED = "/com/fr/plugin/chart/map/server/unsupport.html";

    private static final String MAP_EDITOR_JS = "map.editor.js";
    private static final String MAP_EDITOR_CSS = "map.editor.css";

    static {
        // Runs once, when the class loads. The six script paths are registered as one resource
        // named map.editor.js, and the style paths below are registered likewise under
        // map.editor.css.
        StableFactory.registerJavaScriptFiles(MAP_EDITOR_JS, new ResourceRegister(MAP_EDITOR_JS) {
            @Override
            public String[] filePaths() {
                return new String[]{
                        "/com/fr/plugin/chart/map/server/js/BufferArray.js",
                        "/com/fr/plugin/chart/map/server/js/list.js",
                        "/com/fr/plugin/chart/map/server/js/map.mapbox.js",
                        "/com/fr/plugin/chart/map/server/js/map.lib.js",
                        "/com/fr/plugin/chart/map/server/js/map.site.js",
                        "/com/fr/plugin/chart/map/server/js/map.pane.js",
                };
            }
        });

        StableFactory.registerStyleFiles(MAP_EDITOR_CSS, new ResourceRegister(MAP_EDITOR_CSS) {
            @Override
            public String[] filePaths() {
                return new String[]{
                        "/com/fr/plugin/chart/map/server/css/map.base.css",
                        "/com/fr/plugin/chart/map/server/css/map.draw.css",
                        "/com/fr/plugin/chart/map/server/css/map.mapbox.css",
                        "/com/fr/plugin/chart/map/server/css/map.marker.css",
                        "/com/fr/plugin/chart/map/server/css/map.site.css",
                        "/com/fr/web/core/css/leaflet.css",
                };
            }
        });
    }

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String cmd) throws Exception{
        // Both flags start false, so any exception in the lookup below leaves the caller denied
        // and redirected.
        boolean isSuperUser = false;
        boolean hasPermission = false;
        try {
            String token = TokenResource.COOKIE.getToken(req);
            Device device = NetworkHelper.getDevice(req);
            // loginStatusValid checks the cookie token against the caller's terminal, which is
            // derived from the device. The user id it yields drives both checks that follow.
            String userId = LoginService.getInstance().loginStatusValid(token, TerminalHandler.getTerminal(req, device)).getUserId();
            // The user counts as a super user when the role query, restricted to the id
            // super-user-custom-role, finds at least one role for them.
            isSuperUser = !AuthorityContext.getInstance().getCustomRoleController().findByUser(
                    userId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "super-user-custom-role"))
            ).isEmpty();
            // This check is computed separately from the super-user check. It is view authority on
            // the entry decision-management-bi-map, and either check alone grants access.
            hasPermission = ControllerFactory.getInstance().getEntryController(userId).doesUserHasEntityAuth(
                    userId, "decision-management-bi-map", ViewAuthorityType.TYPE);
        } catch (Exception e) {
            //if no login
            FineLoggerFactory.getLogger().info("login error while edit map json");
        }
        if (isSuperUser || hasPermission) {
            Map<String, Object> data = new HashMap<String, Object>();
            // The template gets an empty data map. Browsers that Browser reports as a low IE
            // version get the unsupported page instead of the editor.
            WebUtils.writeOutTemplate(Browser.resolve(req).isLowIEVersion() ? UNSUPPORTED: TEMPLATE_PATH, res, data);
        } else {
            // The original URL is encoded to bytes in the server charset, then Base64-encoded, and
            // appended as the origin parameter. render then fills in ${fineServletURL}, so the
            // browser lands on <servlet URL>/login?origin=<encoded URL>.
            res.sendRedirect(TemplateUtils.render(
                    HttpToolbox.appendQuery(
                            "${fineServletURL}/login",
                            "origin",
                            Base64.encode(WebUtils.getOriginalURL(req).getBytes(ServerConfig.getInstance().getServerCharset()))
                    )
            ));
        }
    }
}
