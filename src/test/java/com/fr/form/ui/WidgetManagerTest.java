package com.fr.form.ui;

import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WidgetManagerTest {

    /**
     * The Box keeps its name after a rename, because a rename moves only the key.
     */
    private static CustomWidgetConfig config(String widgetName, String description) {
        WidgetTest.Box box = new WidgetTest.Box();
        box.setWidgetName(widgetName);
        CustomWidgetConfig config = new CustomWidgetConfig(box);
        config.setDescription(description);
        return config;
    }

    /**
     * Lists names in the manager's iteration order, which the assertions below expect to be
     * insertion order.
     */
    private static List<String> names(WidgetManagerProvider manager) {
        List<String> names = new ArrayList<String>();
        for (Iterator it = manager.getWidgetConfigNameIterator(); it.hasNext(); ) {
            names.add((String) it.next());
        }
        return names;
    }

    @Test
    void settingsAreKeptInWidgetsXmlAndReadBackAfterRestart(@TempDir File workspace) throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        WidgetManager manager = WidgetManager.getInstance();
        manager.clearAllWidgetConfig();
        manager.putWidgetConfig("area", config("area", "Area box"));
        manager.putWidgetConfig("city", config("city", "City box"));
        manager.putWidgetConfig("tmp", config("tmp", ""));
        assertTrue(manager.renameWidgetConfig("area", "region"));
        // A rename fails if the target name is taken or the source is absent, and it leaves both
        // entries as they were.
        assertFalse(manager.renameWidgetConfig("region", "city"));
        assertFalse(manager.renameWidgetConfig("none", "x"));
        manager.removeWidgetConfig("tmp");
        // A null config must not leave an entry: the name is neither listed nor found after
        // reloading.
        manager.putWidgetConfig("gone", null);
        assertTrue(manager.writeResource());
        assertTrue(new File(workspace, "resources/widgets.xml").isFile());

        // Clearing first shows the data below comes from widgets.xml, not from the old instance's
        // memory.
        manager.clearAllWidgetConfig();
        WidgetManager.reinit();
        assertTrue(WidgetManager.getInstance().readXMLFile());

        assertEquals("region=Area box,city=City box", restart(workspace));

        WidgetManager restarted = WidgetManager.getInstance();
        assertNotSame(manager, restarted);
        // "region" keeps the place "area" had, ahead of "city".
        assertEquals(List.of("region", "city"), names(restarted));
        assertEquals(config("area", "Area box"), restarted.getWidgetConfig("region"));
        assertEquals("city", restarted.getWidgetConfig("city").toWidget().getWidgetName());
        assertNull(restarted.getWidgetConfig("gone"));
    }

    /**
     * Starts the server's widget settings anew in another JVM over the workspace and returns the
     * names and descriptions it reads back.
     */
    private static String restart(File workspace) throws Exception {
        // The code locations of these classes are added so the child JVM can load them even where
        // java.class.path does not list them.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (Class<?> type : new Class<?>[]{Restart.class, WidgetManager.class, org.apache.log4j.Logger.class, org.json.JSONObject.class}) {
            cp.append(File.pathSeparator).append(new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        // stderr is merged into stdout, so log output lands in the same stream as the result line.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                Restart.class.getName(), workspace.getPath()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        // Only the last line is the result, since earlier lines may be log output. With no
        // newline, -1 + 1 gives 0 and the whole text is kept.
        return out.substring(out.lastIndexOf('\n') + 1);
    }

    /** Prints the widget configurations a fresh server finds in the workspace. */
    public static class Restart {
        public static void main(String[] args) {
            WorkContext.switchTo(new LocalWorkspace(new File(args[0])));
            WidgetManager manager = WidgetManager.getInstance();
            StringBuilder sb = new StringBuilder();
            for (String name : names(manager)) {
                // Joins entries as name=description with commas, e.g. "region=Area box,city=City
                // box".
                sb.append(sb.length() > 0 ? "," : "").append(name).append('=').append(manager.getWidgetConfig(name).getDescription());
            }
            System.out.println(sb);
        }
    }

    @Test
    void configsAreHandedOutAsCopies(@TempDir File workspace) throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        WidgetInfoConfig info = WidgetInfoConfig.getInstance();
        info.clearAllWidgetConfig();
        info.putWidgetConfig("a", config("a", "first"));
        // getWidgetConfig hands out a copy, so changing it leaves the stored config alone.
        info.getWidgetConfig("a").setDescription("changed");
        assertEquals("first", info.getWidgetConfig("a").getDescription());

        WidgetInfoConfig clone = (WidgetInfoConfig) info.clone();
        // The clone has its own map: removing from it keeps the original's entry.
        clone.removeWidgetConfig("a");
        assertEquals("first", info.getWidgetConfig("a").getDescription());

        BasicWidgetConfig basic = new BasicWidgetConfig();
        basic.setWidgetClass(WidgetTest.Field.class);
        assertTrue(basic.toWidget() instanceof WidgetTest.Field);
        basic.setWidgetClass(Widget.class);
        // A class toWidget cannot build, such as Widget itself, gives null rather than an
        // exception.
        assertNull(basic.toWidget());
    }
}
