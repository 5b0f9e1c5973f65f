package com.fr.write;

import com.fr.base.BaseFormula;
import com.fr.data.DBFeedback;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.module.Module;
import com.fr.script.Calculator;
import com.fr.start.ServerStart;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import com.fr.write.config.obsolete.ColumnConfig;
import com.fr.write.config.obsolete.DMLConfig;
import com.fr.write.config.obsolete.InsertConfig;
import com.fr.write.config.obsolete.IntelliDMLConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Report rows written to a database: inserted, updated or deleted in one transaction per commit,
 * rolled back when a row fails.
 */
class DBCommitWrapperTest {

    private Module root;
    private String url;

    @BeforeEach
    void start(@TempDir File workspace) throws Exception {
        root = ServerStart.start(workspace.getPath());
        // A new name per test gives each test an empty in-memory database. A reused name would
        // find the orders table already there, and CREATE TABLE would fail.
        url = "jdbc:hsqldb:mem:shop" + System.nanoTime();
        DatasourceManager.getProviderInstance().putConnection("shop", new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", url, "sa", ""));
        // The data settings are read anew from the workspace, as after a restart.
        WorkContext.switchTo(new LocalWorkspace(new File(workspace, "elsewhere")));
        // Another workspace must not see the connection, so switching back has to read it again
        // from the workspace's files.
        assertNull(DatasourceManager.getProviderInstance().getConnection("shop"));
        WorkContext.switchTo(new LocalWorkspace(workspace));
        // The table is made directly over JDBC with the same url and account as the "shop"
        // connection.
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE orders (id INT PRIMARY KEY, item VARCHAR(20), qty INT)");
        }
    }

    @AfterEach
    void stop() {
        root.stop();
    }

    /**
     * A calculator whose variables hold the values of the report's expanded cells.
     */
    private static Calculator calculator(Object ids, Object items, Object qty) {
        final Map<String, Object> cells = new HashMap<String, Object>();
        cells.put("ids", ids);
        cells.put("items", items);
        cells.put("qty", qty);
        Calculator calculator = Calculator.createCalculator();
        // Resolves $ids, $items and $qty in the column formulas; any other name gives null.
        calculator.pushNameSpace((name, c) -> cells.get(name));
        return calculator;
    }

    private static <T extends DMLConfig> T config(T config) {
        config.setTable(new Table("orders"));
        // Only id is flagged true, matching the table's primary key.
        config.addColumnConfig(new ColumnConfig("id", BaseFormula.createFormulaBuilder().build("=$ids"), true));
        config.addColumnConfig(new ColumnConfig("item", BaseFormula.createFormulaBuilder().build("=$items"), false));
        config.addColumnConfig(new ColumnConfig("qty", BaseFormula.createFormulaBuilder().build("=$qty"), false));
        return config;
    }

    private String rows() throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT id, item, qty FROM orders ORDER BY id")) {
            while (rs.next()) {
                // Each row is written as id, item and qty run together, for example "1a5". Rows
                // are separated by spaces, and trim drops the last space.
                sb.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getInt(3)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    void insertsRowsAndRollsBackAFailingCommit() throws Exception {
        // Three values per list expand to three rows. qty is given as text ("5") and read back
        // from an INT column.
        DBCommitWrapper.commit2db(calculator(Arrays.asList(1, 2, 3), Arrays.asList("a", "b", "c"), Arrays.asList("5", "6", "7")),
                new DBManipulation("shop", config(new InsertConfig())));
        assertEquals("1a5 2b6 3c7", rows());

        // Id 1 already exists, so the second row breaks the primary key. A single "x" and 1 are
        // used for both rows. The unchanged result shows that row 4 was rolled back as well.
        assertThrows(WriteException.class, () -> DBCommitWrapper.commit2db(calculator(Arrays.asList(4, 1), "x", 1),
                new DBManipulation("shop", config(new InsertConfig()))));
        assertEquals("1a5 2b6 3c7", rows());
    }

    @Test
    void intelliConfigDeletesUpdatesOrInsertsEachRow() throws Exception {
        DBCommitWrapper.commit2db(calculator(Arrays.asList(1, 2, 3), Arrays.asList("a", "b", "c"), Arrays.asList(5, 6, 7)),
                new DBManipulation("shop", config(new InsertConfig())));
        Calculator calculator = calculator(Arrays.asList(1, 2, 9, 10, 3), Arrays.asList("A", "b", "z", "y", "c"), Arrays.asList(50, 6, 9, 8, 7));
        // Zero-based indices: 1 and 3 are the rows with ids 2 and 10. Id 2 is removed, and id 10
        // was never in the table.
        calculator.setAttribute(DMLConfig.DELETED_ROWS, new HashSet<Integer>(Arrays.asList(1, 3)));
        DBFeedback feedback = DBCommitWrapper.commit2dbAndFeedback(calculator, new DBManipulation("shop", config(new IntelliDMLConfig())));
        assertEquals("1A50 3c7 9z9", rows());
        assertEquals(4, feedback.getCount());
        // One record per expanded row: five rows give five records, although the count is 4.
        assertEquals(5, feedback.getRecords().size());

        // Id 3 is updated first. Id 11 then fails because its item is 32 characters, longer than
        // VARCHAR(20), so the update of id 3 must be undone too.
        assertThrows(WriteException.class, () -> DBCommitWrapper.commit2db(
                calculator(Arrays.asList(3, 11), Arrays.asList("changed", "way too long for the item column"), 1),
                new DBManipulation("shop", config(new IntelliDMLConfig()))));
        assertEquals("1A50 3c7 9z9", rows());
    }
}
