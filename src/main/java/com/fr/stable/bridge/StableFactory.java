package com.fr.stable.bridge;

import com.fr.base.BaseFormula;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.xml.XMLable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets a lower module use what a higher one registers: objects and classes by mark.
 */
public class StableFactory {

    /**
     * All registries are static and shared by the whole process, and modules may register and read
     * from any thread. Registering a mark again replaces the earlier entry. A ConcurrentHashMap
     * refuses null keys and values, so a null mark or object throws NullPointerException.
     */
    private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<String, Object>();
    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<String, Class<?>>();
    private static final Map<String, List<Object>> COLLECTIONS = new ConcurrentHashMap<String, List<Object>>();
    private static final Map<String, List<ResourceRegister>> SCRIPTS = new ConcurrentHashMap<String, List<ResourceRegister>>();
    private static final Map<String, List<ResourceRegister>> STYLES = new ConcurrentHashMap<String, List<ResourceRegister>>();
    private static final Map<String, XMLable> XML_DESCRIPTIONS = new ConcurrentHashMap<String, XMLable>();
    private static final Map<String, Object> STATIC_INSTANCES = new ConcurrentHashMap<String, Object>();

    public static void registerMarkedObject(String mark, Object object) {
        OBJECTS.put(mark, object);
    }

    /**
     * The object registered under the mark when it is of the type, else null.
     */
    public static <T> T getMarkedObject(String mark, Class<T> type) {
        Object object = OBJECTS.get(mark);
        // isInstance is false for null, so a missing mark and an object of another type both give
        // null rather than an exception.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static void registerMarkedClass(String mark, Class<?> clazz) {
        CLASSES.put(mark, clazz);
    }

    /**
     * A new instance of the class registered under the mark, made with its no-argument
     * constructor; null when none is registered or it can't be made.
     */
    public static <T> T getMarkedInstanceObjectFromClass(String mark, Class<T> type) {
        Class<?> clazz = CLASSES.get(mark);
        if (clazz == null) {
            return null;
        }
        try {
            // Makes a new instance on every call. Any failure, whether no usable constructor, a
            // throwing constructor or the wrong type, is turned into null.
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the object to the collection of the mark.
     */
    public static void registerMarkedObjectToCollection(String mark, Object object) {
        // computeIfAbsent creates the list once even when two first adds race. A copy-on-write
        // list lets readers iterate while others add.
        COLLECTIONS.computeIfAbsent(mark, k -> new CopyOnWriteArrayList<Object>()).add(object);
    }

    /**
     * The objects of the type added to the collection of the mark, in the order added.
     */
    public static <T> List<T> getMarkedObjectsOfCollection(String mark, Class<T> type) {
        List<T> result = new ArrayList<T>();
        // An unknown mark reads as empty. The result is a new list, so callers may change it
        // freely.
        for (Object object : COLLECTIONS.getOrDefault(mark, new ArrayList<Object>())) {
            if (type.isInstance(object)) {
                result.add(type.cast(object));
            }
        }
        return result;
    }

    /**
     * The class registered under the mark, or null.
     */
    public static Class<?> getMarkedClass(String mark) {
        return CLASSES.get(mark);
    }

    /**
     * Adds the module's script block; the blocks of one name are served together.
     */
    public static void registerJavaScriptFiles(Object module, ResourceRegister register) {
        // Blocks are grouped by the register's own name, in the order they were added.
        SCRIPTS.computeIfAbsent(register.getName(), k -> new CopyOnWriteArrayList<ResourceRegister>()).add(register);
    }

    public static void registerStyleFiles(Object module, ResourceRegister register) {
        STYLES.computeIfAbsent(register.getName(), k -> new CopyOnWriteArrayList<ResourceRegister>()).add(register);
    }

    /**
     * The script files served under the name, listed by its blocks when asked; a file listed by
     * two blocks is served once, at its first place.
     */
    public static String[] getJavaScriptFiles(String name) {
        return files(SCRIPTS.get(name));
    }

    public static String[] getStyleFiles(String name) {
        return files(STYLES.get(name));
    }

    private static String[] files(List<ResourceRegister> registers) {
        // Keeps each file at its first place. Blocks [a, b] and [b, c] give [a, b, c].
        Set<String> files = new LinkedHashSet<String>();
        if (registers != null) {
            for (ResourceRegister register : registers) {
                // filePaths is asked on every call, so a block may list different files over time.
                Collections.addAll(files, register.filePaths());
            }
        }
        return files.toArray(new String[0]);
    }

    /**
     * A new object of the XML tag: an instance of the class registered under the tag, or for
     * "Formula" an empty formula; null for any other tag.
     */
    public static Object createXmlObject(String tag) {
        Object object = getMarkedInstanceObjectFromClass(tag, Object.class);
        // A class registered under "Formula" takes precedence over the built-in empty formula.
        if (object == null && "Formula".equals(tag)) {
            object = BaseFormula.createFormulaBuilder().build();
        }
        return object;
    }

    /**
     * Registers the object whose class reads the values written under the XML tag.
     */
    public static void registerXMLDescription(String tag, XMLable description) {
        XML_DESCRIPTIONS.put(tag, description);
    }

    /**
     * The object registered for the XML tag, or null.
     */
    public static XMLable getXMLDescription(String tag) {
        return XML_DESCRIPTIONS.get(tag);
    }

    /**
     * The one instance of the class registered under the mark, made on first use with its
     * no-argument constructor; null when none is registered or it can't be made.
     */
    public static synchronized <T> T getStaticMarkedInstanceObjectFromClass(String mark, Class<T> type) {
        // Synchronized so two first calls make only one instance. A failed creation is not stored
        // and is tried again on the next call.
        Object instance = STATIC_INSTANCES.get(mark);
        if (instance == null) {
            instance = getMarkedInstanceObjectFromClass(mark, type);
            if (instance == null) {
                return null;
            }
            STATIC_INSTANCES.put(mark, instance);
        }
        // The stored instance may be asked for under another type; a mismatch gives null.
        return type.isInstance(instance) ? type.cast(instance) : null;
    }
}
