package com.fr.plugin.chart.service;

import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.config.AuthorityConfig;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.security.JwtUtils;
import com.fr.start.ServerStart;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import com.sun.net.httpserver.HttpServer;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.servlet.http.Cookie;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapEditorEntryServiceTest {

    @TempDir
    File workspace;
    private static Path platform;
    private static CustomRole mapRole = new CustomRole("map-role", "");

    @BeforeAll
    static void users(@TempDir Path platformDir) throws Exception {
        platform = platformDir;
        ServerStart.start(platform.toString());
        CustomRoleControl.getInstance().addCustomRole(mapRole);
        for (String name : new String[]{"map-viewer", "map-other"}) {
            UserControl.getInstance().addUser(new User(name, "pw", name));
        }
        UserControl.getInstance().addSRole(UserControl.getInstance().getUser("map-viewer"), mapRole.getId());
    }

    @BeforeEach
    void maps() throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        AuthorityConfig.getInstance().grantEntityAuth(String.valueOf(mapRole.getId()), "decision-management-bi-map", ViewAuthorityType.TYPE);
        write("assets/geojson/area/china/beijing.json", "{\"type\":\"FeatureCollection\",\"features\":[]}");
        write("assets/geojson/point/china/beijing.json", "{\"type\":\"FeatureCollection\",\"features\":[1]}");
    }

    private void write(String path, String text) throws Exception {
        File file = new File(workspace, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static MockHttpServletRequest request(String user, String op, String cmd) {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/webroot/decision");
        req.setQueryString("op=" + op);
        req.addParameter("op", op);
        if (cmd != null) {
            req.addParameter("cmd", cmd);
        }
        if (user != null) {
            req.setCookies(new Cookie(LoginService.TOKEN_COOKIE, JwtUtils.createDefaultJWT(user, 60000)));
        }
        return req;
    }

    private static MockHttpServletResponse command(MockHttpServletRequest req) throws Exception {
        MockHttpServletResponse res = new MockHttpServletResponse();
        new MapEditorEntryService().process(req, res, MapEditorEntryService.OP, null);
        return res;
    }

    @Test
    void writesThePageForMapEditorsAndRedirectsOthersToSignIn() throws Exception {
        WorkContext.switchTo(new LocalWorkspace(platform.toFile()));
        WorkContext.switchTo(new LocalWorkspace(workspace));
        for (String user : new String[]{"admin", "map-viewer"}) {
            MockHttpServletResponse res = new MockHttpServletResponse();
            new MapEditorService().process(request(user, "map", null), res, "map", null);
            assertTrue(res.getContentAsString().contains("op=map_editor"), user);
        }
        for (String user : new String[]{"map-other", null}) {
            MockHttpServletResponse res = new MockHttpServletResponse();
            new MapEditorService().process(request(user, "map", null), res, "map", null);
            assertTrue(res.getRedirectedUrl().startsWith("/login?origin="), user);
            assertEquals("", res.getContentAsString());
        }
    }

    @Test
    void commandsAreRefusedToUsersWhoMayNotEditMaps() throws Exception {
        for (String user : new String[]{"map-other", null}) {
            MockHttpServletRequest req = request(user, MapEditorEntryService.OP, "delete_entry");
            req.addParameter("dirPath", "china");
            assertEquals(403, command(req).getStatus(), user);
        }
        assertTrue(new File(workspace, "assets/geojson/area/china/beijing.json").isFile());
    }

    @Test
    void commandsWorkOnTheMapFilesOfTheWorkspace() throws Exception {
        MockHttpServletRequest req = request("admin", MapEditorEntryService.OP, "get_json");
        req.addParameter("nodePath", "area/china/beijing");
        JSONArray maps = new JSONArray(command(req).getContentAsString());
        assertEquals(0, maps.getJSONObject(0).getJSONArray("features").length());
        assertEquals(1, maps.getJSONObject(1).getJSONArray("features").length());
        assertTrue(maps.isNull(2));

        req = request("admin", MapEditorEntryService.OP, "edit_entry");
        req.addParameter("oldPath", "china");
        req.addParameter("newPath", "asia/china");
        command(req);
        assertTrue(new File(workspace, "assets/geojson/area/asia/china/beijing.json").isFile());
        assertTrue(new File(workspace, "assets/geojson/point/asia/china/beijing.json").isFile());
        assertFalse(new File(workspace, "assets/geojson/area/china").exists());

        req = request("admin", MapEditorEntryService.OP, "delete_entry");
        req.addParameter("dirPath", "asia");
        command(req);
        assertFalse(new File(workspace, "assets/geojson/area/asia").exists());
        assertFalse(new File(workspace, "assets/geojson/point/asia").exists());
        assertTrue(new File(workspace, "assets/geojson/area").isDirectory());

        req = request("admin", MapEditorEntryService.OP, "delete_entry");
        req.addParameter("dirPath", "../../..");
        MockHttpServletRequest outside = req;
        assertTrue(org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> command(outside)).getMessage().contains("Not a map path"));
        assertTrue(new File(workspace, "assets/geojson").isDirectory());
    }

    @Test
    void layerEntriesAreAddedOnceAndRemoved() throws Exception {
        for (int i = 0; i < 2; i++) {
            MockHttpServletRequest req = request("map-viewer", MapEditorEntryService.OP, "add_layer_entry");
            req.addParameter("name", "roads");
            assertEquals("roads", new JSONObject(command(req).getContentAsString()).getString("name"));
        }
        File layers = new File(workspace, "assets/geojson/layers.json");
        assertEquals("[{\"name\":\"roads\"}]", new String(Files.readAllBytes(layers.toPath()), StandardCharsets.UTF_8));
        MockHttpServletRequest req = request("map-viewer", MapEditorEntryService.OP, "delete_layer_entry");
        req.addParameter("name", "roads");
        command(req);
        assertEquals("[]", new String(Files.readAllBytes(layers.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void readsTheLayersOfAWmsServer() throws Exception {
        HttpServer wms = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] query = new String[1];
        wms.createContext("/wms", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("<WMS_Capabilities xmlns=\"http://www.opengis.net/wms\"><Capability><Layer><Title>All</Title>"
                    + "<Layer><Name>roads</Name></Layer><Layer><Name>rivers</Name><Layer><Title>none</Title></Layer></Layer>"
                    + "</Layer></Capability></WMS_Capabilities>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        wms.start();
        try {
            MockHttpServletRequest req = request("admin", MapEditorEntryService.OP, "get_wms_layers");
            req.addParameter("layerURL", "http://127.0.0.1:" + wms.getAddress().getPort() + "/wms?");
            JSONObject layers = new JSONObject(command(req).getContentAsString()).getJSONObject("layers");
            assertEquals("service=WMS&request=GetCapabilities", query[0]);
            assertEquals(2, layers.length());
            assertTrue(layers.getBoolean("roads") && layers.getBoolean("rivers"));
        } finally {
            wms.stop(0);
        }
    }

    @Test
    void importsPointsFromAnUploadedWorkbookSkippingItsHeader() throws Exception {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            Object[][] rows = {{"name", "lng", "lat"}, {"Beijing", 116.4, 39.9}, {"short", 1.0}, {"Shanghai", 121.5, 31.2}};
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    if (rows[i][j] instanceof String) {
                        row.createCell(j).setCellValue((String) rows[i][j]);
                    } else {
                        row.createCell(j).setCellValue((Double) rows[i][j]);
                    }
                }
            }
            workbook.write(xlsx);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\data\\Points.XLSX\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(xlsx.toByteArray());
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        MockHttpServletRequest req = request("admin", MapEditorEntryService.OP, "import_excel_data");
        req.setContentType("multipart/form-data; boundary=XyZ");
        req.setContent(body.toByteArray());
        JSONArray points = new JSONArray(command(req).getContentAsString());
        assertEquals(2, points.length());
        assertEquals("Beijing 116.4 39.9", points.getJSONObject(0).getString("name") + " "
                + points.getJSONObject(0).getString("lng") + " " + points.getJSONObject(0).getString("lat"));
        assertEquals("Shanghai", points.getJSONObject(1).getString("name"));
    }
}
