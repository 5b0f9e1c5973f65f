package com.fr.geojson.helper;

import com.fr.geojson.bean.JSONMapper;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The map files of the workspace, under assets/geojson. The maps of one path stand in three
 * parallel folders: area (the areas), point (named points with their longitude and latitude)
 * and image (maps drawn over a custom image, which lies beside the map's file under the same
 * name). A map's url is its path inside those folders; entries are the folders that group maps.
 */
public class GEOJSONHelper {

    private static final String AREA = "area";
    private static final String POINT = "point";
    private static final String IMAGE = "image";

    private static final String[] TYPES = {AREA, POINT, IMAGE};
    private static final String JSON_SUFFIX = ".json";

    private static final GEOJSONHelper INSTANCE = new GEOJSONHelper();

    public static GEOJSONHelper getInstance() {
        return INSTANCE;
    }

    private GEOJSONHelper() {
    }

    /**
     * The url of the map at the node's path: the path inside the type folders, led by no
     * type folder, ending with .json.
     */
    public String getJsonUrlByPath(String nodePath) {
        // Backslashes become slashes and leading slashes are dropped, so "\area\cn" and "/area/cn"
        // give the same url.
        String path = nodePath.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Only one leading type folder is removed; e.g. "point/a/b" gives "a/b.json", while
        // "x/point/b" gives "x/point/b.json".
        for (String type : TYPES) {
            if (path.startsWith(type + "/")) {
                path = path.substring(type.length() + 1);
                break;
            }
        }
        // The suffix is added once, so "a.json" stays "a.json".
        return path.endsWith(JSON_SUFFIX) ? path : path + JSON_SUFFIX;
    }

    public JSONMapper getAreaGeoJSON(String url) throws IOException {
        return read(AREA, url);
    }

    public JSONMapper getPointGeoJSON(String url) throws IOException {
        return read(POINT, url);
    }

    public JSONMapper getImageGeoJSON(String url) throws IOException {
        return read(IMAGE, url);
    }

    /**
     * Whether the map is drawn over a custom image.
     */
    public boolean isImageMap(String url) throws IOException {
        // Only a file inside the image folder counts; a url that leads out of the folder throws
        // instead.
        return resolve(IMAGE, url).isFile();
    }

    /**
     * The custom image of an image map: the file beside its map file with the same name and an
     * image's extension, or null.
     */
    public File getCustomImage(String url) throws IOException {
        File map = resolve(IMAGE, url);
        // Assumes the name ends with .json, as urls from getJsonUrlByPath do; e.g. "cn/map.json"
        // gives the base "map".
        String base = map.getName().substring(0, map.getName().length() - JSON_SUFFIX.length());
        // Null when the folder is missing or can't be listed.
        File[] files = map.getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // The base must match in its own case, the extension in any case. The first match
                // wins, and listFiles gives no defined order.
                if (file.getName().startsWith(base + ".") && (name.endsWith(".png") || name.endsWith(".jpg")
                        || name.endsWith(".jpeg") || name.endsWith(".gif"))) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Deletes the entry (a folder, or one map) at the path in every type folder.
     */
    public void deleteEntry(String dirPath) throws IOException {
        for (String type : TYPES) {
            File file = resolve(type, dirPath);
            // An empty or root path resolves to the type folder itself, which is kept; only
            // entries inside it are deleted.
            if (!file.equals(typeFolder(type))) {
                StableUtils.deleteFile(file);
            }
        }
    }

    /**
     * Moves the entry from the old path to the new one in every type folder that holds it.
     */
    public void editEntry(String newPath, String oldPath) throws IOException {
        for (String type : TYPES) {
            File from = resolve(type, oldPath);
            File to = resolve(type, newPath);
            // Skips type folders that lack the entry, never overwrites an existing target, and
            // never moves the type folder itself.
            if (from.exists() && !from.equals(typeFolder(type)) && !to.exists()) {
                StableUtils.mkdirs(to.getParentFile());
                // renameTo can fail, e.g. across file systems. The loop then stops, and type
                // folders handled before stay moved.
                if (!from.renameTo(to)) {
                    throw new IOException("Cannot move " + oldPath + " to " + newPath);
                }
            }
        }
    }

    private JSONMapper read(String type, String url) throws IOException {
        File file = resolve(type, url);
        // A map missing from the type folder gives null, not an exception.
        return file.isFile() ? new JSONMapper(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
    }

    private File typeFolder(String type) throws IOException {
        // Canonical so that resolve compares it with canonical child paths. Needs a current
        // workspace.
        return new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "assets", "geojson", type)).getCanonicalFile();
    }

    // The file of the path in the type folder; a path that leads out of the folder is refused.
    private File resolve(String type, String path) throws IOException {
        File folder = typeFolder(type);
        // Canonicalising resolves ".." and links before the check; e.g. "../point/x.json" from the
        // area folder lands outside it and is refused. A null path means the type folder itself.
        File file = new File(folder, path == null ? "" : path).getCanonicalFile();
        // Path.startsWith compares whole name parts, so a sibling such as "area2" does not pass as
        // inside "area".
        if (!file.toPath().startsWith(folder.toPath())) {
            throw new IOException("Not a map path: " + path);
        }
        return file;
    }
}
