/*
 * Exports one database-backed dataset to an in-memory xlsx workbook and returns its bytes. The
 * constructor renders the dataset's SQL with the model's parameters, or with the dataset's own
 * defaults when the model supplies none. create then runs the query, builds the workbook and, in
 * its finally block, closes the workbook, statement and connection. Building uses a producer and a
 * consumer on a two-thread pool: the loader copies result-set rows into a bounded queue, the
 * exporter writes them into sheets, and the caller waits on a latch until the exporter ends. Both
 * threads share the queue, two volatile flags, and the column indexes and header offset that sheet
 * creation sets, so the first sheet must exist before the threads start.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.base.TemplateUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.DBTableData;
import com.fr.general.DateUtils;
import com.fr.general.GeneralContext;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.lazy.LazyValueCreator;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Supplies the value for a lazy cache; getKey gives the key and create gives the workbook bytes,
 * held only weakly so memory pressure can drop them.
 */
@EnableMetrics
public class WorkbookDataCreator implements LazyValueCreator<WeakReference<byte[]>> {
    //2007以后的版本最多只有1048576行最多只有16384列，考虑到标题行，这里用1000000作为临界值，防止超行最简单的办法就是多开个sheet
    private static final int ROW_COUNT_LIMIT = 1000000;
    private static final int COL_COUNT_LIMIT = 16384;
    private static final String SHEET_PREFIX = "sheet";
    private static final long MILLISECOND_PER_SEC = 1000L;
    // The process's own zip inflate ratio check, set back once the workbook is written.
    private static final double MIN_INFLATE_RATIO = ZipSecureFile.getMinInflateRatio();

    /**
     * Bounded to 1000 rows, so the loader's put blocks while the exporter falls behind, which caps
     * how many rows sit in memory.
     */
    private final LinkedBlockingQueue<DirectExcelRow> queue;
    /**
     * Two threads, one for the loader and one for the exporter; dispose shuts the pool down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Counted down once, in the exporter's finally block, which releases generateWorkbook whether
     * the export succeeded or failed.
     */
    private final CountDownLatch writable = new CountDownLatch(1);
    private final DirectExcelExportModel model;
    /**
     * Set by the loader when it stops for any reason; the exporter ends only when this is true and
     * the queue is empty.
     */
    private volatile boolean loadCompleted = false;
    /**
     * The first failure from either thread; the loader stops reading once it is set, and
     * generateWorkbook rethrows it after the latch opens.
     */
    private volatile Exception exportError;
    private ResultSet resultSet;
    private Connection connection;
    private PreparedStatement statement;
    private DBTableData td;
    private Workbook workbook;
    private CellStyle cellStyle;
    private final Map<String, CellStyle> dateStyles = new HashMap<String, CellStyle>();
    private int currentSheetIndex = 0;
    private Sheet currentSheet;
    private String sql;
    /**
     * Becomes 1 once createSheet writes the header in row 0, so data rows start at 1.
     */
    private int rowStart = 0;
    /**
     * One-based result-set column numbers in output order, set by createSheet and read by the
     * loader; output column i holds result column colIndex[i].
     */
    private Integer[] colIndex;


    public WorkbookDataCreator(DirectExcelExportModel model) throws Exception {
        this.model = model;
        this.queue = new LinkedBlockingQueue<DirectExcelRow>(1000);
        // Runs the dataset and parameter lookup here, so a dataset that is not database-backed
        // fails at construction, before any connection is opened.
        init();

    }

    @Override
    public WeakReference<byte[]> create() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Leaves resultSet null when no connection is created, and generateWorkbook then
            // throws.
            this.createResultSet();
            generateWorkbook().write(bos);
            return new WeakReference<byte[]>(bos.toByteArray());
        } finally {
            // The size is whole megabytes by integer division, so 1,500,000 bytes logs as 1.
            FineLoggerFactory.getLogger().info("Excel data size of {} is: {} M", model.getDsName(), bos.size() / (1024 * 1024));
            bos.flush();
            bos.close();
            // Restores the process-wide ratio that generateWorkbook set to zero, on success and on
            // failure alike.
            ZipSecureFile.setMinInflateRatio(MIN_INFLATE_RATIO);
            this.dispose();
        }
    }

    private void init() throws Exception {
        TableData tableData = model.getDataSource().getTableData(model.getDsName());
        if (tableData instanceof DBTableData) {
            td = (DBTableData) tableData;
            Calculator calculator = Calculator.createCalculator();
            // A null parameter map is replaced by an empty one, which then gets the dataset's
            // default parameter values.
            Map map = model.getParameters() == null ? new HashMap() : model.getParameters();
            if (map.isEmpty()) {
                ParameterProvider[] parameterProviders = tableData.getParameters(calculator);
                if (!ArrayUtils.isEmpty(parameterProviders)) {
                    for (ParameterProvider provider : parameterProviders) {
                        map.put(provider.getName(), provider.getValue());
                    }
                }
            }
            ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(map);
            calculator.pushNameSpace(nameSpace);
            // The namespace is pushed only while the query template is rendered, so parameter
            // names resolve against the map, and it is removed right after.
            sql = processSql(TemplateUtils.renderTpl(calculator, td.getQuery()));
            calculator.removeNameSpace(nameSpace);
        } else {
            throw new Exception(tableData.getClass().getSimpleName() + " is not support to export by this way!");
        }
    }

    private String processSql(String sql) {

        return sql;
    }

    private void createResultSet() throws Exception {
        Connection conn = td.getDatabase().createConnection();
        if (conn != null) {
            this.connection = conn;
            this.statement = conn.prepareStatement(this.sql);
            this.resultSet = this.statement.executeQuery();
        }

    }

    /**
     * Builds the cache key from the session's template path, the rendered SQL and the selected
     * columns; for path "a/b", SQL "select 1" and columns x and y the key is "a/b[select 1][x,y]".
     * With no session info the key is the SQL alone.
     */
    public String getKey() {
        String[] columns = model.getColumnNames();
        //生成key无需校验排序
        TemplateSessionIDInfo info = (TemplateSessionIDInfo) SessionPoolManager.getSessionIDInfor(model.getSessionID(), TemplateSessionIDInfo.class);
        if (info != null) {
            String path = info.getRelativePath();
            StringBuilder sb = new StringBuilder();
            if (ArrayUtils.isNotEmpty(columns) ) {
                sb.append("[");
                for (int i = 0; i < columns.length; i ++) {
                    if (i < columns.length - 1) {
                        sb.append(columns[i]).append(",");
                    } else {
                        sb.append(columns[i]).append("]");
                    }
                }
            }
            return path.concat("[").concat(sql).concat("]").concat(sb.toString());
        }
        return sql;
    }

    /**
     * Builds the workbook on the pool threads and blocks until the exporter finishes. Returns null
     * if interrupted while waiting, and throws if either thread recorded an error.
     */
    @Focus(id = "com.fr.export.ds ", text = "FR-Engine_DS-Export", source = Original.EMBED)
    public Workbook generateWorkbook() throws Exception {
        if (this.resultSet == null) {
            throw new Exception("Resultset not available");
        }
        long enter = System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("Start export " + model.getDsName() + " to excel...");
        //关闭解压缩比例检查，写出后在 create 中恢复
        ZipSecureFile.setMinInflateRatio(0.000);
        // A streaming workbook keeps only the latest 100 rows of each sheet in memory and writes
        // older rows out to temporary storage.
        this.workbook = new SXSSFWorkbook(100);
        this.cellStyle = workbook.createCellStyle();
        // Must run before process: it sets colIndex and rowStart, which the loader reads when it
        // is constructed.
        this.currentSheet = createSheet(SHEET_PREFIX + currentSheetIndex);
        try {
            // Registers this session as running an excel export before the worker threads are
            // started.
            ExportSessionManager.getInstance().addExportSession(model.getSessionID(), "excel");
            this.process();
            writable.await();
            if (exportError != null) {
                throw new Exception("Something wrong when export, it may export an uncompleted file......", exportError);
            }
            FineLoggerFactory.getLogger().info("Export to excel completed! Takes " + (System.currentTimeMillis() - enter) + "ms");
            return workbook;
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }


    private void process() throws Exception {
        executor.submit(new ExcelRowDataLoader());
        executor.submit(new ExcelRowExporter());
    }

    /**
     * Clears the queue before shutting the pool down so a loader blocked on put can go on, see the
     * state and end; each resource is closed separately so one failure does not keep the others
     * open.
     */
    public void dispose() {
        queue.clear();
        executor.shutdown();
        if (this.workbook != null) {
            try {
                this.workbook.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        if (this.resultSet != null) {
            try {
                this.resultSet.close();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        DBUtils.closeStatement(this.statement);
        DBUtils.closeConnection(this.connection);

    }


    private class ExcelRowDataLoader implements Runnable {
        /**
         * Read when the loader object is created in process, after createSheet has set rowStart to
         * 1, so the first data row is 1.
         */
        int row = rowStart;
        int sheetIndex = 0;

        @Override
        public void run() {
            try {
                while (exportError == null && resultSet.next()) {
                    DirectExcelRow excelRow = new DirectExcelRow();
                    List<DirectExcelCell> cells = new ArrayList<DirectExcelCell>();
                    for (int i = 0; i < colIndex.length; i++) {
                        DirectExcelCell excelCell = new DirectExcelCell();
                        excelCell.setSheetIndex(sheetIndex);
                        excelCell.setColumn(i);
                        excelCell.setRow(row);
                        // Result columns are read by colIndex, so the output order follows the
                        // selected columns, not the query's column order.
                        Object value = resultSet.getObject(colIndex[i]);
                        // A null is stored as an empty string, so setCellValue never gets null.
                        excelCell.setValue(value == null ? "" : value);
                        cells.add(excelCell);
                    }
                    excelRow.setRow(row);
                    excelRow.setRowCells(cells.toArray(new DirectExcelCell[0]));
                    excelRow.setSheetIndex(sheetIndex);
                    // Blocks while the queue holds 1000 rows, until the exporter takes one.
                    queue.put(excelRow);
                    // With rowStart 1 the bound is 999998: after row 999999 is queued the counter
                    // returns to 1 and the sheet index goes up, so each sheet holds 999,999 data
                    // rows below its header.
                    if (row > 1000000 - (rowStart + 1)) {
                        row = rowStart;
                        sheetIndex++;
                    } else {
                        row++;
                    }
                }

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                // The loader does not touch the latch; the finally block still sets loadCompleted,
                // so the exporter drains what was queued and then ends.
                exportError = e;
            } finally {
                loadCompleted = true;
            }
        }
    }

    private class ExcelRowExporter implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    // poll does not wait, so this loop keeps spinning while the queue is empty and
                    // loading is still going on.
                    DirectExcelRow row = queue.poll();
                    if (row != null) {
                        exportRow(row);
                    } else if (loadCompleted && queue.isEmpty()) {
                        // Rows put between the empty poll and the end of loading are still written.
                        break;
                    }

                }

            } catch (Exception e) {
                // Clears the queue so a loader blocked on put can finish; the thrown exception
                // stays inside the pool, and the caller learns of the failure through exportError.
                exportError = e;
                queue.clear();
                throw new RuntimeException("Something wrong when export, it may export an uncompleted file......", e);
            } finally {
                writable.countDown();

            }

        }

        private void exportRow(DirectExcelRow excelRow) {
            // The loader raises the sheet index by one at a time, so one step here keeps in line
            // with it; the new sheet gets its own header row.
            if (excelRow.getSheetIndex() > currentSheetIndex) {
                currentSheetIndex++;
                currentSheet = createSheet(SHEET_PREFIX + currentSheetIndex);
            }
            Row row = currentSheet.createRow(excelRow.getRow());
            for (DirectExcelCell excelCell : excelRow.getRowCells()) {
                Cell cell = row.createCell(excelCell.getColumn());
                setCellValue(cell, excelCell.getValue());
            }
        }

        private void setCellValue(Cell cell, Object value) {
            // BigDecimal and BigInteger go through doubleValue, so digits past double precision
            // are lost; other numbers are parsed from their string form.
            if (value instanceof BigDecimal) {
                cell.setCellType(CellType.NUMERIC);
                cell.setCellValue(((BigDecimal) value).doubleValue());
            } else if (value instanceof BigInteger) {
                cell.setCellType(CellType.NUMERIC);
                cell.setCellValue(((BigInteger) value).doubleValue());
            } else if (value instanceof Number) {
                cell.setCellType(CellType.NUMERIC);
                cell.setCellValue(Double.parseDouble(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                cell.setCellType(CellType.BOOLEAN);
                cell.setCellValue((Boolean) value);
            } else if (value instanceof Date) {
                setDateValue(cell, (Date) value);
            } else if (value instanceof Clob) {
                setClobValue(cell, (Clob) value);
            } else {
                cell.setCellValue(value.toString());
            }
        }

        /**
         * Reads the text in 1024-char chunks; on a read error only the message is logged and the
         * cell stays blank.
         */
        private void setClobValue(Cell cell, Clob value) {
            try {
                StringBuilder sb = new StringBuilder();
                Reader reader = value.getCharacterStream();
                int numChars = 0;
                char[] chars = new char[1024];
                while ((numChars = reader.read(chars)) > 0) {
                    sb.append(new String(chars, 0, numChars));

                }
                cell.setCellValue(sb.toString());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }

        }

        private void setDateValue(Cell cell, Date date) {
            SimpleDateFormat sdf = (SimpleDateFormat) getDefaultDateFormat(date);
            // One style per date pattern: a single shared style would give every date cell the
            // pattern of the last date written.
            cell.setCellStyle(dateStyles.computeIfAbsent(sdf.toPattern(), pattern -> {
                CellStyle style = workbook.createCellStyle();
                style.setDataFormat(workbook.createDataFormat().getFormat(pattern));
                return style;
            }));
            //格式不含毫秒时去掉毫秒部分
            if (!StringUtils.contains(sdf.toPattern(), "SSS")) {
                date.setTime((date.getTime() / MILLISECOND_PER_SEC) * MILLISECOND_PER_SEC);
            }
            cell.setCellValue(date);
        }

        /**
         * Time values get the library's time format; any other date whose default date-time text
         * ends with "00:00:00" is taken as a pure date and gets "yyyy-MM-dd", else "yyyy-MM-dd
         * HH:mm:ss".
         */
        private Format getDefaultDateFormat(Date date) {
            if (date instanceof Time) {
                return DateUtils.TIMEFORMAT;
            }
            if (GeneralContext.getDefaultValues().getDateTimeFormat().format(date).endsWith("00:00:00")) {
                return new SimpleDateFormat("yyyy-MM-dd");
            } else {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        }
    }

    /**
     * 创建sheet
     */
    private Sheet createSheet(String sheetName) {
        // Also recomputes colIndex from the result-set metadata each time a sheet is made, so
        // every sheet has the same columns.
        Sheet sheet = this.workbook.createSheet(sheetName);
        try {
            String[] selectColumn = model.getColumnNames();
            ResultSetMetaData metaData = resultSet.getMetaData();
            Map<String, Integer> columnNames = new LinkedHashMap<String, Integer>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Names map to one-based indexes in query order; when two columns share a name,
                // the entry keeps its first position but takes the later index.
                columnNames.put(metaData.getColumnName(i), i);
            }
            if (!ArrayUtils.isEmpty(selectColumn)) {
                List<String> selects = new ArrayList<String>();
                Collections.addAll(selects, selectColumn);
                List<Integer> colIdx = new ArrayList<Integer>();
                Iterator<String> it = selects.iterator();
                while (it.hasNext()) {
                    String sColumn = it.next();
                    // Selected names not found in the result set are dropped without notice; only
                    // when none of them match is an exception thrown.
                    if (columnNames.containsKey(sColumn)) {
                        colIdx.add(columnNames.get(sColumn));
                    } else {
                        it.remove();
                    }
                }
                if (colIdx.isEmpty()) {
                    throw new RuntimeException("NO correct column selected for exportation!");
                }
                this.colIndex = colIdx.toArray(new Integer[0]);
            } else {
                this.colIndex = columnNames.values().toArray(new Integer[0]);
            }
            //先写列名
            Row row = sheet.createRow(0);
            this.rowStart = 1;
            for (int i = 0; i < colIndex.length; i++) {
                //索引修正一下
                Cell cell = row.createCell(i);
                cell.setCellValue(metaData.getColumnName(colIndex[i].intValue()));
            }

        } catch (SQLException e) {
            // On a metadata error the sheet is still returned, possibly without a header, and
            // colIndex keeps its earlier value.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        FineLoggerFactory.getLogger().info(sheetName + " is created.");
        return sheet;
    }


}
