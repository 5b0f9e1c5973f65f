package com.fr.base;

import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of the core for values and lists.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * A list of lists as a two-dimensional array, a row per inner list.
     */
    public static Object[][] list2Array2D(List list) {
        Object[][] array = new Object[list.size()][];
        for (int i = 0; i < array.length; i++) {
            // Every element must be a List, else a ClassCastException is thrown.
            array[i] = ((List) list.get(i)).toArray();
        }
        return array;
    }

    /**
     * A clone of the value when it can be cloned, else the value itself.
     */
    public static Object cloneObject(Object value) throws CloneNotSupportedException {
        if (value instanceof Cloneable) {
            // Arrays are Cloneable, but getMethod does not find their clone(), so they go through
            // StableUtils.
            if (value.getClass().isArray()) {
                return StableUtils.cloneObject(value);
            }
            try {
                Method clone = value.getClass().getMethod("clone");
                // Only a public clone() is found. A protected clone, or one that throws, falls
                // back to returning the value itself.
                return clone.invoke(value);
            } catch (ReflectiveOperationException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * Whether a licence file lies in the workspace's resources folder.
     */
    public static boolean checkLicExist() {
        Workspace workspace = WorkContext.getCurrent();
        // Without a current workspace there is no licence.
        return workspace != null && new File(new File(workspace.getPath(), "resources"), "license.lic").isFile();
    }

    /**
     * The class path resource at the path as UTF-8 text, or null when there is none.
     */
    public static String readResourceAsString(String path) throws IOException {
        try (InputStream in = BaseUtils.class.getResourceAsStream(path)) {
            // A leading '/' resolves from the class path root; any other path resolves relative to
            // this class's package.
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The width in pixels that a border of the line style takes: a style is its line's width,
     * 0 for no border.
     */
    public static int getBorderWidth(int lineStyle) {
        // Negative styles give 0.
        return Math.max(0, lineStyle);
    }
}
