package com.fr.io.exporter.excel.direct;

import com.fr.base.Parameter;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.main.impl.WorkBook;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the direct_excel command as the export service dispatches it, over an HSQLDB data set.
 */
class DirectExcelExportActionTest {

    @TempDir
    static Path dir;
    private static String sessionID;
    private static final double INFLATE_RATIO = ZipSecureFile.getMinInflateRatio();

    @BeforeAll
    static void setUp() throws Exception {
        String url = "jdbc:hsqldb:file:" + dir.resolve("db") + ";shutdown=true";
        try (Connection conn = DriverManager.getConnection(url, "SA", ""); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SALES (ID INT, NAME VARCHAR(20), AMOUNT DECIMAL(10,2), SOLD DATE, STAMP TIMESTAMP, PAID BOOLEAN)");
            st.execute("INSERT INTO SALES VALUES (1, 'pen', 2.50, DATE '2024-01-02', TIMESTAMP '2024-01-02 10:11:12', TRUE)");
            st.execute("INSERT INTO SALES VALUES (2, 'ink', 7.25, DATE '2024-03-04', TIMESTAMP '2024-03-04 13:14:15', FALSE)");
            st.execute("INSERT INTO SALES VALUES (3, 'pad', 1.00, NULL, NULL, TRUE)");
        }
        WorkContext.switchTo(new LocalWorkspace(dir.toFile()));
        DatasourceManager.getProviderInstance().putConnection("db", new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", url, "SA", ""));
        WorkBook book = new WorkBook();
        DBTableData sales = new DBTableData(new NameDatabaseConnection("db"), "SELECT * FROM SALES WHERE ID >= ${minId} ORDER BY ID");
        sales.setParameters(new ParameterProvider[]{new Parameter("minId", 1)});
        book.putTableData("sales", sales);
        book.putTableData("numbers", new DBTableData(new NameDatabaseConnection("db"), "SELECT N FROM UNNEST(SEQUENCE_ARRAY(1, ${last}, 1)) AS T(N)"));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        book.export(saved);
        WorkBook template = new WorkBook();
        template.readStream(new ByteArrayInputStream(saved.toByteArray()));
        sessionID = SessionPoolManager.addSessionIDInfor(new TemplateSessionIDInfo("demo/Sales Report.cpt", new HashMap<>(), template));
    }

    private static MockHttpServletResponse export(String dsName, String params, String colNames, String fileName) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/decision/view/report");
        req.addParameter("op", "export");
        req.addParameter("cmd", "direct_excel");
        req.addParameter("sessionID", sessionID);
        if (dsName != null) {
            req.addParameter("dsName", dsName);
        }
        req.addParameter("params", params);
        if (colNames != null) {
            req.addParameter("colNames", colNames);
        }
        if (fileName != null) {
            req.addParameter("fileName", fileName);
        }
        MockHttpServletResponse res = new MockHttpServletResponse();
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, new RequestCMDReceiver[]{new DirectExcelExportAction()});
        return res;
    }

    @Test
    void exportsChosenColumnsOfTheDataSet() throws Exception {
        MockHttpServletResponse res = export("sales", "{\"minId\":2}", "NAME,AMOUNT,SOLD,STAMP,PAID", "sales");
        // Uploaded workbooks read after the export are checked as before it.
        assertEquals(INFLATE_RATIO, ZipSecureFile.getMinInflateRatio());
        assertEquals("attachment;filename=sales.xlsx", res.getHeader("Content-Disposition"));
        // The page polls export_polling until the session no longer exports.
        assertFalse(ExportSessionManager.getInstance().isExporting(sessionID, "excel"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(res.getContentAsByteArray()))) {
            assertEquals(1, wb.getNumberOfSheets());
            Sheet sheet = wb.getSheet("sheet0");
            assertEquals(2, sheet.getLastRowNum());
            assertEquals("NAME", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("PAID", sheet.getRow(0).getCell(4).getStringCellValue());
            Row ink = sheet.getRow(1);
            assertEquals("ink", ink.getCell(0).getStringCellValue());
            assertEquals(CellType.NUMERIC, ink.getCell(1).getCellType());
            assertEquals(7.25, ink.getCell(1).getNumericCellValue());
            assertEquals("yyyy-MM-dd", ink.getCell(2).getCellStyle().getDataFormatString());
            assertEquals("yyyy-MM-dd HH:mm:ss", ink.getCell(3).getCellStyle().getDataFormatString());
            assertEquals(false, ink.getCell(4).getBooleanCellValue());
            assertEquals("", sheet.getRow(2).getCell(2).getStringCellValue());
        }
    }

    @Test
    void defaultsToAllColumnsTheDataSetsParametersAndTheTitleBasedName() throws Exception {
        MockHttpServletResponse res = export("sales", "{}", null, null);
        assertEquals("attachment;filename=Sales_Report-sales.xlsx", res.getHeader("Content-Disposition"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(res.getContentAsByteArray()))) {
            assertEquals(6, wb.getSheetAt(0).getRow(0).getLastCellNum());
            assertEquals(3, wb.getSheetAt(0).getLastRowNum());
        }
    }

    @Test
    void startsANewSheetAfterAMillionRows() throws Exception {
        MockHttpServletResponse res = export("numbers", "{\"last\":1000001}", null, "n");
        Path file = Files.write(dir.resolve("n.xlsx"), res.getContentAsByteArray());
        Map<String, String> sheets = new HashMap<>();
        try (ZipFile zip = new ZipFile(file.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.getName().startsWith("xl/worksheets/")) {
                    sheets.put(e.getName(), e.getName().endsWith("2.xml") ? new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8) : "");
                }
            }
        }
        assertEquals(2, sheets.size());
        // The first sheet holds the header and 999,999 rows; the second its header and the last two.
        String second = sheets.get("xl/worksheets/sheet2.xml");
        assertTrue(second.contains("<v>1000000") && second.contains("<v>1000001"), second);
        assertTrue(second.contains("r=\"3\"") && !second.contains("r=\"4\""), second);
    }

    @Test
    void refusesMissingDataSetAndUnknownColumns() {
        assertThrows(Exception.class, () -> export(null, "{}", null, "x"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> export("sales", "{\"minId\":1}", "NOPE", "x"));
        assertTrue(e.getMessage().contains("NO correct column"));
    }
}
