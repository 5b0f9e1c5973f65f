package com.fr.stable;

import com.fr.report.stable.fun.Actor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ways of showing templates the engine registered, by type.
 */
public class ActorFactory {

    private static final Map<String, Actor> ACTORS = new ConcurrentHashMap<String, Actor>();

    public static void registerActor(Actor actor) {
        // The map is keyed by panelType, so a second actor of the same type replaces the first.
        ACTORS.put(actor.panelType(), actor);
    }

    /**
     * The actor of the type, or null when none is registered.
     */
    public static Actor getActor(String type) {
        // ConcurrentHashMap rejects null keys, hence the check.
        return type == null ? null : ACTORS.get(type);
    }
}
