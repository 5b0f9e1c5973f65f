package com.fr.fs.cache;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders entry keys (EntryTypeAndID) by type, then by id, in line with their equality.
 */
public class EntryComparator implements Comparator, Serializable {

    private static final EntryComparator INSTANCE = new EntryComparator();

    private EntryComparator() {
    }

    public static EntryComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any argument that is not an EntryTypeAndID throws ClassCastException.
        EntryTypeAndID e1 = (EntryTypeAndID) o1;
        EntryTypeAndID e2 = (EntryTypeAndID) o2;
        // Type is compared first, then id, and the levels are ignored. This keeps the order in
        // line with EntryTypeAndID.equals, so a sorted set keeps one record per entry.
        int c = Integer.compare(e1.getType(), e2.getType());
        return c != 0 ? c : Long.compare(e1.getId(), e2.getId());
    }
}
