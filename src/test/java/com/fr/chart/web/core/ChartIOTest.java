package com.fr.chart.web.core;

import com.fr.chart.chartattr.ChartCollectionTest;
import com.fr.chart.chartattr.ChartPainterTest;
import com.fr.data.TableDataSource;
import com.fr.form.ui.ChartBook;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChartIOTest {

    /**
     * The sales rows, as a table data a chart template keeps.
     */
    public static class SalesTableData extends ChartCollectionTest.SalesTableData implements XMLable {

        /**
         * Nothing is kept in XML, so the test checks only the class of the table data read back,
         * not its rows.
         */
        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    @Test
    void chartletIsReadFromReportletsIntoItsSessionAndPage() throws Exception {
        Path workspace = Files.createTempDirectory("chartlet");
        Files.createDirectories(workspace.resolve("reportlets"));
        ChartBook book = new ChartBook();
        book.putTableData("sales", new SalesTableData());
        book.setChartCollection(ChartCollectionTest.salesCharts());
        book.setSize(500, 300);
        // The template is written before the workspace is switched, and readChart later finds it
        // as "sales.crt" under the workspace's reportlets folder.
        book.export(new FileOutputStream(workspace.resolve("reportlets/sales.crt").toFile()));
        WorkContext.switchTo(new LocalWorkspace(workspace.toFile()));
        // This path is never created in the workspace, so there is no renderer program to start.
        // The property is cleared at the end of the test.
        System.setProperty("fr.phantom.exec", workspace.resolve("no-renderer").toString());

        // The chart path is relative to reportlets. The parameter map is empty.
        ChartSessionIDInfor info = new ChartSessionIDInfor(null, null, "sales.crt", new HashMap<String, Object>(), null);
        String sessionID = SessionPoolManager.addSessionIDInfor(info);
        assertSame(info, SessionPoolManager.getSessionIDInfor(sessionID, ChartSessionIDInfor.class));
        ChartBook read = info.getChartBook2Show();
        // A second call gives back the same instance, so the book is read once and then kept by
        // the session info.
        assertSame(read, info.getChartBook2Show());
        assertEquals(500, read.getWidth());
        assertEquals(2, read.getChartCollection().getChartCount());
        assertTrue(read.getTableData("sales") instanceof SalesTableData);
        // With no title set, the page title is an empty string, not null.
        assertEquals("", info.getWebTitle());

        // What ChartletDealWith puts in the page: the charts computed over the template's data.
        Calculator calculator = Calculator.createCalculator();
        // Table data names in the charts are resolved against the book that was read.
        calculator.setAttribute(TableDataSource.KEY, read);
        JSONObject config = read.createContentJSONConfig(new ChartPainterTest.TestRepository(false), calculator);
        // There is one item for each of the two charts in the collection.
        assertEquals(2, config.getJSONArray("items").length());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("charset", "UTF-8");
        map.put("chartlet_title", "Sales");
        map.put("config", config);
        MockHttpServletResponse response = new MockHttpServletResponse();
        WebUtils.writeOutTemplate("/com/fr/chart/web/core/chart.html", response, map);
        String page = response.getContentAsString();
        assertTrue(page.contains("<title>Sales</title>"));
        assertTrue(page.contains("var config = {"), page);
        assertTrue(page.contains("\"type\":\"simplechart\""));
        System.clearProperty("fr.phantom.exec");
    }

    @Test
    void missingChartletIsAnError() throws Exception {
        Path workspace = Files.createTempDirectory("chartlet");
        WorkContext.switchTo(new LocalWorkspace(workspace.toFile()));
        // A blank path gives null. A missing file makes readChart throw, but the session info
        // turns that into null.
        assertNull(ChartIO.readChart(" "));
        assertThrows(Exception.class, () -> ChartIO.readChart("none.crt"));
        assertNull(new ChartSessionIDInfor(null, null, "none.crt", null, null).getChartBook2Show());
    }
}
