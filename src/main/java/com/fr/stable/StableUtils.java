package com.fr.stable;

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
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            String p = part.replace('\\', '/');
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !p.startsWith("/")) {
                sb.append('/');
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && p.startsWith("/")) {
                p = p.substring(1);
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Deletes the file, or the folder with everything in it; answers whether it is gone.
     */
    public static boolean deleteFile(java.io.File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Makes the folder and the folders above it that are missing.
     */
    public static boolean mkdirs(java.io.File folder) {
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Makes the file, and the folders above it, when it is missing.
     */
    public static boolean makesureFileExist(java.io.File file) throws java.io.IOException {
        if (file.exists()) {
            return true;
        }
        java.io.File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        return file.createNewFile();
    }

    /**
     * The value of the named field of the object, declared in its class or a class above it,
     * whatever its access.
     */
    public static Object getPrivateFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the class above
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
