package com.fr.plugin.chart.service;

import com.fr.stable.StableUtils;
import com.fr.stable.fun.Service;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers op "map_get_json": the GeoJSON of the map at the request's {@code path}, under the
 * workspace's assets/geojson folder, where the chart module keeps the maps.
 */
public class MapGetJsonService implements Service {

    @Override
    public String actionOP() {
        return "map_get_json";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // Both sides are made canonical so that ".." steps and symbolic links are resolved before
        // the containment check below.
        File folder = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "assets", "geojson")).getCanonicalFile();
        String path = WebUtils.getHTTPRequestParameter(req, "path");
        // With no path the folder itself is taken, and it fails isFile below, so a missing
        // parameter answers 404.
        File file = path == null ? folder : new File(folder, path).getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling folder whose name merely
        // begins with "geojson" does not pass.
        if (!file.isFile() || !file.toPath().startsWith(folder.toPath())) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No map " + path);
            return;
        }
        res.setContentType("application/json;charset=UTF-8");
        res.getWriter().print(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        res.getWriter().flush();
    }
}
