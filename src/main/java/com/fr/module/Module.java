package com.fr.module;

import com.fr.module.extension.Prepare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the module tree. It holds singletons and attributes, an optional activator and its
 * child modules in order. Singletons are found upward through the parents and leftward among
 * earlier siblings; mutable values are collected at the root.
 */
public class Module {

    private final Module parent;
    private final Activator activator;
    private final List<Module> children = new ArrayList<Module>();
    /**
     * Keyed by the type given to setSingleton; lookups also accept any held value that is an
     * instance of the requested type.
     */
    private final Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();
    private final Map<ModuleAttribute, Object> attributes = new HashMap<ModuleAttribute, Object>();
    /**
     * Only the root's map ever holds values, because addMutable and getMutable always go to the
     * root; insertion order is kept.
     */
    private final Map<MutableKey<?>, List<Object>> mutables = new LinkedHashMap<MutableKey<?>, List<Object>>();

    /**
     * Creates a root module.
     */
    public Module() {
        this(null, null);
    }

    private Module(Module parent, Activator activator) {
        this.parent = parent;
        this.activator = activator;
        if (activator != null) {
            // Ties the activator to this node, so its mutable values and singleton lookups go
            // through this node.
            activator.setModule(this);
        }
    }

    /**
     * Adds a child module run by the activator, after the children already there.
     */
    public Module addChild(Activator activator) {
        Module child = new Module(this, activator);
        // The order of children sets their start order and which siblings count as earlier for
        // leftFindSingleton.
        children.add(child);
        return child;
    }

    public Module getParent() {
        return parent;
    }

    public Activator getActivator() {
        return activator;
    }

    public List<Module> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public <T> void setSingleton(Class<T> type, T value) {
        singletons.put(type, value);
    }

    public void setAttribute(ModuleAttribute attribute, Object value) {
        attributes.put(attribute, value);
    }

    /**
     * The attribute held by this module or the nearest parent that holds it.
     */
    public Object getAttribute(ModuleAttribute attribute) {
        for (Module m = this; m != null; m = m.parent) {
            // containsKey rather than a null check, so an attribute set to null here hides a
            // parent's value.
            if (m.attributes.containsKey(attribute)) {
                return m.attributes.get(attribute);
            }
        }
        return null;
    }

    /**
     * The singleton of the type held by this module or the nearest parent.
     */
    public <T> T upFindSingleton(Class<T> type) {
        for (Module m = this; m != null; m = m.parent) {
            T value = m.ownSingleton(type);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The singleton of the type held by this module, an earlier sibling, or, going upward, by a
     * parent or one of its earlier siblings.
     */
    public <T> T leftFindSingleton(Class<T> type) {
        for (Module m = this; m != null; m = m.parent) {
            T value = m.ownSingleton(type);
            if (value != null) {
                return value;
            }
            // Only siblings before m are searched, nearest first. For children A, B, C, a lookup
            // from C checks C, then B, then A, then the parent and its earlier siblings.
            if (m.parent != null) {
                List<Module> siblings = m.parent.children;
                for (int i = siblings.indexOf(m) - 1; i >= 0; i--) {
                    value = siblings.get(i).ownSingleton(type);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    private <T> T ownSingleton(Class<T> type) {
        Object value = singletons.get(type);
        // The exact key wins; otherwise the first instance found in HashMap order is returned, so
        // with two matching values the winner is not fixed.
        if (value == null) {
            for (Object candidate : singletons.values()) {
                if (type.isInstance(candidate)) {
                    return type.cast(candidate);
                }
            }
        }
        // Casting null gives null, so a type held nowhere here gives null.
        return type.cast(value);
    }

    private Module root() {
        Module m = this;
        while (m.parent != null) {
            m = m.parent;
        }
        return m;
    }

    @SafeVarargs
    final <T> void addMutable(MutableKey<T> key, T... values) {
        // Values from every module land in one list at the root, in call order; duplicates are
        // kept.
        List<Object> list = root().mutables.computeIfAbsent(key, k -> new ArrayList<Object>());
        Collections.addAll(list, values);
    }

    /**
     * Every value registered under the key anywhere in the tree.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getMutable(MutableKey<T> key) {
        List<Object> list = root().mutables.get(key);
        // A read-only view, so values added after this call still show through it.
        return list == null ? Collections.<T>emptyList() : (List<T>) Collections.unmodifiableList(list);
    }

    /**
     * Prepares every activator of the tree that implements Prepare, then starts them all, each in
     * tree order.
     */
    public void start() {
        // Every prepare runs before any start, so a start can rely on what any prepare set up,
        // including those of later modules.
        prepareTree();
        startTree();
    }

    private void prepareTree() {
        // A parent is prepared before its children, and children in their order.
        if (activator instanceof Prepare) {
            ((Prepare) activator).prepare();
        }
        for (Module child : children) {
            child.prepareTree();
        }
    }

    private void startTree() {
        if (activator != null) {
            activator.start();
        }
        for (Module child : children) {
            child.startTree();
        }
    }

    /**
     * Stops the tree in the reverse order of its start.
     */
    public void stop() {
        // Children last to first, then this node: the reverse of startTree.
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).stop();
        }
        if (activator != null) {
            activator.stop();
            // Listeners are removed only after stop, so events still reach them while stop runs.
            activator.stopListening();
        }
    }
}
