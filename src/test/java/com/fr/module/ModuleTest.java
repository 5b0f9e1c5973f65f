package com.fr.module;

import com.fr.general.ModuleContext;
import com.fr.module.extension.Prepare;
import com.fr.start.ServerStart;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class ModuleTest {

    /**
     * Values added under this key by different activators are collected in prepare order.
     */
    private static final MutableKey<String> NAMES = new MutableKey<String>("names");
    private final List<String> calls = new ArrayList<String>();

    private class First extends Activator implements Prepare {
        @Override
        public void prepare() {
            calls.add("prepare first");
            // Singletons are set in prepare, so they exist before any activator starts.
            getModule().setSingleton(StringBuilder.class, new StringBuilder("first"));
            addMutable(NAMES, "a", "b");
        }

        @Override
        public void start() {
            calls.add("start first");
            // leftFindSingleton sees only siblings before this one, so Second's Integer is not
            // found.
            assertNull(leftFindSingleton(Integer.class), "a later sibling's singleton is not found");
        }

        @Override
        public void stop() {
            calls.add("stop first");
        }
    }

    private class Second extends Activator implements Prepare {
        @Override
        public void prepare() {
            calls.add("prepare second");
            getModule().setSingleton(Integer.class, 2);
            addMutable(NAMES, "c");
        }

        @Override
        public void start() {
            calls.add("start second");
            assertEquals("first", leftFindSingleton(StringBuilder.class).toString());
            assertNotNull(leftFindSingleton(DBContext.class));
            // upFindSingleton searches parents only, which is where the server's DBContext lives.
            assertNotNull(getModule().upFindSingleton(DBContext.class));
            assertNull(getModule().upFindSingleton(StringBuilder.class), "a sibling is not upward");
            assertEquals(Arrays.asList("a", "b", "c"), findMutable(NAMES));
        }

        @Override
        public void stop() {
            calls.add("stop second");
        }
    }

    @Test
    void startsPreparedTreeAndStopsInReverse(@TempDir Path workspace) {
        // Every prepare runs before any start, and stop runs in reverse start order.
        Module root = ServerStart.start(workspace.toString(), new First(), new Second());
        root.stop();
        assertEquals(Arrays.asList("prepare first", "prepare second", "start first", "start second",
                "stop second", "stop first"), calls);
    }

    @Test
    void absentOldStyleModuleIsReportedAndSkipped() {
        // An absent module class gives null, and the caller carries on.
        assertNull(ModuleContext.startModule("com.fr.absent.NoSuchModule"));
    }
}
