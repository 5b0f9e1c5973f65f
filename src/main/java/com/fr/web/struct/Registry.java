package com.fr.web.struct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts that modules add to a page component, by component class.
 */
public class Registry {

    /**
     * A linked map keeps components in the order they were first registered. Every access holds
     * the class lock.
     */
    private static final Map<Class<? extends Atom>, List<Atom>> CHILDREN = new LinkedHashMap<Class<? extends Atom>, List<Atom>>();

    private Registry() {
    }

    /**
     * Adds the parts to the component.
     */
    public static synchronized void register(Class<? extends Atom> component, Atom[] atoms) {
        List<Atom> children = CHILDREN.get(component);
        if (children == null) {
            children = new ArrayList<Atom>();
            CHILDREN.put(component, children);
        }
        // Parts are appended, so a part registered twice is listed twice.
        Collections.addAll(children, atoms);
    }

    /**
     * The parts added to the component.
     */
    public static synchronized List<Atom> getChildren(Class<? extends Atom> component) {
        List<Atom> children = CHILDREN.get(component);
        // A copy is returned, so callers can change it without touching the registry. An
        // unregistered component gives an empty list.
        return children == null ? new ArrayList<Atom>() : new ArrayList<Atom>(children);
    }
}
