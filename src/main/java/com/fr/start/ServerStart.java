package com.fr.start;

import com.fr.analysis.activator.ReportAnalysisActivator;
import com.fr.fs.FSContext;
import com.fr.fs.schedule.ScheduleActivator;
import com.fr.intelli.record.MetricActivator;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.report.ReportActivator;
import com.fr.report.module.ReportBaseActivator;
import com.fr.stable.db.DBContext;
import com.fr.web.socketio.SocketIOActivator;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import com.fr.workspace.server.ServerWorkspaceRegister;
import com.fr.workspace.server.config.ConfigSocketActivator;
import com.fr.workspace.server.socket.SocketLogAppenderActivator;

import java.io.File;

/**
 * Starts the report server: reads the settings, builds the module tree over the workspace and the
 * platform database, starts it and keeps running until killed.
 * <p>
 * Settings, each a system property that the first argument may override for the workspace:
 * {@code fr.workspace} (default {@code ./workspace}), {@code fr.db.url} (default an embedded
 * HSQLDB in the workspace's {@code db} folder), {@code fr.db.user} ({@code sa}),
 * {@code fr.db.password} (empty) and {@code fr.socketio.port} (38888).
 */
public class ServerStart {

    public static void main(String[] args) throws Exception {
        // A first argument replaces the fr.workspace property.
        final Module root = start(args.length > 0 ? args[0] : System.getProperty("fr.workspace", "workspace"), activators());
        // The hook stops the module tree when the JVM exits, including on a kill.
        Runtime.getRuntime().addShutdownHook(new Thread(root::stop));
        System.out.println("Report server up in workspace " + WorkContext.getCurrent().getPath());
        // The main thread waits on itself, so it never returns; only shutdown ends the process.
        Thread.currentThread().join();
    }

    /**
     * Builds the module tree over the workspace folder with the activators as the root's
     * children, prepares and starts it.
     */
    public static Module start(String workspacePath, Activator... activators) {
        // Relative paths resolve against the working directory.
        File folder = new File(workspacePath).getAbsoluteFile();
        // Creates the folder and any missing parents. An existing folder is left as it is.
        folder.mkdirs();
        Workspace workspace = new LocalWorkspace(folder);
        // Made current before anything below runs; main reads it back for its message.
        WorkContext.switchTo(workspace);
        // For workspace /srv/ws this gives jdbc:hsqldb:file:/srv/ws/db/finedb;shutdown=true. With
        // HSQLDB's shutdown=true, the database closes when its last connection does.
        String dbUrl = System.getProperty("fr.db.url", "jdbc:hsqldb:file:" + new File(folder, "db/finedb").getPath() + ";shutdown=true");
        Module root = new Module();
        root.setSingleton(Workspace.class, workspace);
        DBContext dbContext = new DBContext(dbUrl, System.getProperty("fr.db.user", "sa"), System.getProperty("fr.db.password", ""));
        root.setSingleton(DBContext.class, dbContext);
        // Started before any activator is added or started.
        FSContext.start(dbContext);
        // Added in the order given; the array from activators() carries the start order.
        for (Activator activator : activators) {
            root.addChild(activator);
        }
        root.start();
        return root;
    }

    /**
     * The activators in their start order.
     */
    static Activator[] activators() {
        // Reordering these changes the order they start in.
        return new Activator[]{
                new ReportBaseActivator(),
                new ReportActivator(),
                new MetricActivator(),
                new ReportAnalysisActivator(),
                new ServerWorkspaceRegister(),
                new SocketLogAppenderActivator(),
                new ConfigSocketActivator(),
                new SocketIOActivator(),
                new ScheduleActivator()
        };
    }
}
