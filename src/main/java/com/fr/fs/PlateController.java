package com.fr.fs;

import com.fr.fs.base.entity.RoleEntryPrivilege;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plates: extra areas of the platform (brought by plug-ins) whose entries roles may see. Each
 * plate is known by its name and keeps its role privileges as beans of its own class; a table-data
 * back-end reads them by the plate's columns. No plate is registered unless a plug-in registers
 * one.
 */
public class PlateController {

    /**
     * Both maps are keyed by plate name and filled together by registerPlate. A ConcurrentHashMap
     * rejects null keys and values, so a null name, class or columns object throws
     * NullPointerException.
     */
    private static final Map<String, Class<? extends RoleEntryPrivilege>> PRIVILEGE_CLASSES = new ConcurrentHashMap<String, Class<? extends RoleEntryPrivilege>>();
    private static final Map<String, Object> TABLE_DATA_COLUMNS = new ConcurrentHashMap<String, Object>();

    /**
     * Registers a plate with the class of its role privileges and the columns its table-data
     * privileges are read by.
     */
    public static void registerPlate(String plateName, Class<? extends RoleEntryPrivilege> privilegeClass, Object tableDataColumns) {
        // Registering a name again replaces its class and its columns.
        PRIVILEGE_CLASSES.put(plateName, privilegeClass);
        TABLE_DATA_COLUMNS.put(plateName, tableDataColumns);
    }

    /**
     * A new privilege of the plate on the entry.
     */
    public static Object createPrivilegeObject4Plate(long entryId, String plateName) {
        try {
            // For an unknown plate the class is null and this line throws NullPointerException,
            // not the IllegalStateException below. The class needs a no-argument constructor.
            RoleEntryPrivilege privilege = getRelationClassByName(plateName).getDeclaredConstructor().newInstance();
            privilege.setEntryid(entryId);
            return privilege;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The plate " + plateName + " can't make privileges: " + e, e);
        }
    }

    /**
     * The class of the plate's role privileges, or null for an unknown plate.
     */
    public static Class<? extends RoleEntryPrivilege> getRelationClassByName(String plateName) {
        return PRIVILEGE_CLASSES.get(plateName);
    }

    /**
     * The columns the plate's table-data privileges are read by, or null for an unknown plate.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getTableDataColumnsByName(String plateName) {
        // The cast is unchecked, so a wrong T shows up only as a ClassCastException where the
        // caller uses the result.
        return (T) TABLE_DATA_COLUMNS.get(plateName);
    }

    /**
     * The names of the registered plates.
     */
    public static List<String> supportModules() {
        // This is a fresh list, so changing it leaves the registry alone; its order follows the
        // map, not the order of registration.
        return new ArrayList<String>(PRIVILEGE_CLASSES.keySet());
    }
}
