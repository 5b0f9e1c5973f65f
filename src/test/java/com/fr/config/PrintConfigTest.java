package com.fr.config;

import com.fr.base.ChartEmptyDataStyleConf;
import com.fr.base.CustomConfigManager;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Settings set in a running server are read back by a server started again over the same
 * workspace, in a new JVM.
 */
class PrintConfigTest {

    @Test
    void settingsSurviveRestart(@TempDir File workspace) throws Exception {
        // The server is started only to prepare the workspace and is stopped straight away. The
        // settings below are written through the singletons after that.
        ServerStart.start(workspace.getPath()).stop();
        PrintConfig.getInstance().setPopupFlashPrint(false);
        PrintConfig.getInstance().setFlashFitPaper(true);
        CustomConfigManager.getInstance().setReportPrefix("pre");
        // Changed in place: kept by the next read.
        PrintConfig.getInstance().setShowDialogNoClientPrint(false);
        CustomConfigManager.getInstance().setImportDoubleDir(true);
        // These values are checked in this JVM first, then again by the fresh server in the child
        // JVM.
        assertEquals(false, PrintConfig.getInstance().isShowDialogNoClientPrint());
        assertEquals(true, CustomConfigManager.getInstance().isImportDoubleDir());
        CustomConfigManager.getInstance().setDigitalPrivilegeTimeout(42L);
        CustomConfigManager.getInstance().setExcelAdjustHeight(7.5f);
        ChartEmptyDataStyleConf.getInstance().setCustomEmptyDataStyle(true);
        ChartEmptyDataStyleConf.getInstance().setEmptyDataImage(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB));

        // The child's classpath is java.class.path plus the URLs of every URLClassLoader up the
        // loader chain. A test runner may load classes that java.class.path does not list. Every
        // URL must be a file: URL, because new File(URI) throws otherwise.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader l = getClass().getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) l).getURLs()) {
                    cp.append(File.pathSeparator).append(new File(url.toURI()).getPath());
                }
            }
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                // This JVM still holds the workspace's platform database; the settings live in files.
                "-Dfr.db.url=jdbc:hsqldb:mem:reader",
                Reader.class.getName(), workspace.getPath()).redirectErrorStream(true).start();
        String out;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line is read. Because stderr is merged into it, any log line printed
            // before the settings would be read here instead.
            out = r.readLine();
        }
        p.waitFor();
        // The values follow the order of Reader's println. The third, isPopupPdfPrint, is never
        // set in this test.
        assertEquals("false true true pre 42 7.5 true 3x2 false true", out);
    }

    /**
     * Starts the server over the workspace and prints the settings.
     */
    public static class Reader {
        public static void main(String[] args) {
            ServerStart.start(args[0]);
            PrintConfig print = PrintConfig.getInstance();
            CustomConfigManager custom = CustomConfigManager.getInstance();
            ChartEmptyDataStyleConf chart = ChartEmptyDataStyleConf.getInstance();
            System.out.println(print.isPopupFlashPrint() + " " + print.isFlashFitPaper() + " " + print.isPopupPdfPrint()
                    + " " + custom.getReportPrefix() + " " + custom.getDigitalPrivilegeTimeout() + " " + custom.getExcelAdjustHeight()
                    + " " + chart.isCustomEmptyDataStyle() + " " + chart.getEmptyDataImage().getWidth(null) + "x" + chart.getEmptyDataImage().getHeight(null)
                    + " " + print.isShowDialogNoClientPrint() + " " + custom.isImportDoubleDir());
            // System.exit ends the child JVM even if the started server leaves threads running.
            System.exit(0);
        }
    }
}
