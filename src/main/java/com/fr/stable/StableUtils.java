package com.fr.stable;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * General helpers of the stable layer.
 */
public class StableUtils {

    /**
     * Whether the object is an instance of the class; a null object or class gives false.
     */
    public static boolean objectInstanceOf(Object object, Class<?> clazz) {
        return object != null && clazz != null && clazz.isInstance(object);
    }

    /**
     * Joins the parts into one path with '/', with no doubled separators.
     */
    public static String pathJoin(String... parts) {
        // Example: ("a/", "/b", "c\\d") gives "a/b/c/d". Null and empty parts are skipped, and a
        // leading '/' of the first part is kept.
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            // Backslashes become '/' before the separator checks, so Windows parts join the same
            // way.
            String p = part.replace('\\', '/');
            // Adds a '/' only when neither side has one.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !p.startsWith("/")) {
                sb.append('/');
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && p.startsWith("/")) {
                // Both sides have a '/', so one is dropped.
                p = p.substring(1);
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Deletes the file, or the folder with everything in it; answers whether it is gone.
     */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Deleting a folder fails while any child remains, so one undeletable child makes this
        // false.
        return file.delete();
    }

    /**
     * Makes the folder and the folders above it that are missing.
     */
    public static boolean mkdirs(File folder) {
        // An existing path counts as success without making anything.
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Makes the file, and the folders above it, when it is missing.
     */
    public static boolean makesureFileExist(File file) throws IOException {
        if (file.exists()) {
            return true;
        }
        // A bare name has no parent, so no folder is made for it.
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        // False when the file appeared meanwhile. If the folders could not be made, this throws an
        // IOException.
        return file.createNewFile();
    }

    /**
     * The value of the named field of the object, declared in its class or a class above it,
     * whatever its access.
     */
    public static Object getPrivateFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Searches from the object's own class upward to Object. The first match wins, so a
        // subclass field hides a field of the same name above it.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Lets private and protected fields be read.
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the class above
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * Whether the text is a formula: it starts with "=".
     */
    public static boolean maybeFormula(Object value) {
        // Leading white space is ignored, so " =A1" counts. Anything that is not a String never
        // does.
        return value instanceof String && ((String) value).trim().startsWith("=");
    }

    /**
     * The class of the name, loaded by this class's loader.
     */
    public static Class<?> classForName(String className) throws ClassNotFoundException {
        // Class.forName uses the loader of this class and initializes the class it loads.
        return Class.forName(className);
    }

    /**
     * The names of a path, split at '/' and '\\', without empty ones; a null path has none.
     */
    public static String[] pathSplit(String path) {
        if (path == null) {
            return new String[0];
        }
        List<String> names = new ArrayList<String>();
        // Splits at either slash. Empty names from doubled or leading slashes are dropped, so
        // "/a//b\\c" gives [a, b, c].
        for (String name : path.split("[/\\\\]")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The items' texts joined with the separator.
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            // A null item is written as "null", while StringUtils.join writes an empty part.
            sb.append(first ? "" : separator).append(item);
            first = false;
        }
        return sb.toString();
    }

    /**
     * The number the text spells (a whole number as Integer or Long, else Double), or null when
     * it spells none.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        // Text that is empty after trimming fails both parses and gives null.
        String t = text.trim();
        try {
            // A whole number is parsed as a long first so it stays exact. "12" gives Integer 12,
            // and "3000000000" gives Long because it does not fit an int.
            long l = Long.parseLong(t);
            return l == (int) l ? Integer.valueOf((int) l) : Long.valueOf(l);
        } catch (NumberFormatException e) {
            try {
                // Decimals and exponents land here: "1.5" and "1e3" become Double.
                return Double.valueOf(t);
            } catch (NumberFormatException e1) {
                return null;
            }
        }
    }

    /**
     * The colour as CSS text, {@code rgb(r,g,b)}.
     */
    public static String javaColorToCSSColor(Color color) {
        // The alpha is left out.
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * The colour with its alpha as CSS text, {@code rgba(r,g,b,a)}, the alpha as a fraction of
     * 1 to two decimals (trailing zeros dropped).
     */
    public static String javaColor2JSColorWithAlpha(Color color) {
        // For example, alpha 128 is 0.50196…, which rounds to "0.5", and 255 gives "1".
        String alpha = new BigDecimal(color.getAlpha() / 255.0).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
    }

    /**
     * A clone of the object by its public clone method; the object itself when it has none, and
     * null for null.
     */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        if (object == null) {
            return null;
        }
        try {
            // Arrays have no public clone method to find, so they are copied here. The copy is
            // shallow: a new array holding the same element references.
            if (object.getClass().isArray()) {
                int length = Array.getLength(object);
                Object copy = Array.newInstance(object.getClass().getComponentType(), length);
                System.arraycopy(object, 0, copy, 0, length);
                return copy;
            }
            // getMethod finds only a public clone. A class that keeps Object's protected clone
            // comes back as itself.
            Method method = object.getClass().getMethod("clone");
            // Needed to invoke a public clone declared in a class that is not public.
            method.setAccessible(true);
            return method.invoke(object);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return object;
        } catch (InvocationTargetException e) {
            // A CloneNotSupportedException from clone itself is rethrown as it is; other failures
            // are wrapped.
            if (e.getCause() instanceof CloneNotSupportedException) {
                throw (CloneNotSupportedException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }
}
