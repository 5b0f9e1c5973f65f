package com.fr.analysis.activator;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.base.BaseFormula;
import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.decision.log.ExecuteMessage;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.Metric;
import com.fr.intelli.record.MetricActivator;
import com.fr.intelli.record.MetricRegistry;
import com.fr.main.impl.WorkBook;
import com.fr.module.Module;
import com.fr.page.ReportPageAttr;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.module.ReportBaseActivator;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.worksheet.FormElementCase;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.write.ReportWriteAttr;
import com.fr.report.write.SubmitVisitor;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The started activator schedules the template statistics; running the collect task stores one
 * record per template of the workspace, and the export task returns last month's records.
 */
class ReportAnalysisActivatorTest {

    private static DefaultTemplateCellElement cell(int c, int r, Object value) {
        return new DefaultTemplateCellElement(c, r, 1, 1, value);
    }

    private static BaseFormula formula(String text) {
        return BaseFormula.createFormulaBuilder().build(text);
    }

    private static void writeTemplates(File reportlets) throws Exception {
        WorkBook book = new WorkBook();
        // A null table data still counts, giving dsnums 2 for a.cpt.
        book.putTableData("ds1", null);
        book.putTableData("ds2", null);
        WorkSheet sheet = new WorkSheet();
        ReportPageAttr page = new ReportPageAttr();
        // Freezing the page makes isfrozen TRUE; the toggle button below makes isfoldtree TRUE.
        page.setFrozen(0, 1);
        sheet.setReportPageAttr(page);
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, 2, 1, "Title"));
        DefaultTemplateCellElement highlighted = cell(0, 1, formula("=SUM(1,2)"));
        HighlightGroup group = new HighlightGroup();
        group.addHighlight("red");
        group.addHighlight("bold");
        highlighted.setHighlightGroup(group);
        sheet.addCellElement(highlighted);
        sheet.addCellElement(cell(1, 1, formula("=sql(\"ds\", \"select 1\", 1, 1)")));
        sheet.addCellElement(cell(0, 2, formula("=OFFSET(A1, 1)")));
        DefaultTemplateCellElement toggle = cell(0, 3, "x");
        toggle.setWidget(new TreeNodeToggleButton());
        sheet.addCellElement(toggle);
        ReportWriteAttr write = new ReportWriteAttr();
        // Of these two visitors the expected row counts one in submitnums.
        write.addSubmitVisitor(new SubmitVisitor("db", true));
        write.addSubmitVisitor(new SubmitVisitor("custom", false));
        sheet.setReportWriteAttr(write);
        book.addReport("s1", sheet);
        WorkSheet second = new WorkSheet();
        second.addCellElement(cell(2, 2, formula("=LEN(\"a\")")));
        book.addReport("s2", second);
        book.addAttrMark(new TemplateIdAttrMark("tpl-a"));
        book.export(new FileOutputStream(new File(reportlets, "a.cpt")));

        Form form = new Form();
        form.putTableData("ds", null);
        form.getContainer().addWidget(new TreeNodeToggleButton());
        form.getContainer().addWidget(new TreeNodeToggleButton());
        FormElementCase block = new FormElementCase();
        ((ReportPageAttr) block.getReportPageAttr()).setFrozen(0, 2);
        DefaultTemplateCellElement offset = cell(0, 0, formula("=OFFSET(A1, 1)"));
        offset.setHighlightGroup(group);
        block.addCellElement(offset);
        DefaultTemplateCellElement blockToggle = cell(1, 0, "y");
        blockToggle.setWidget(new TreeNodeToggleButton());
        block.addCellElement(blockToggle);
        ElementCaseEditor editor = new ElementCaseEditor();
        editor.setWidgetName("report0");
        editor.setElementCase(block);
        form.getContainer().addWidget(editor);
        form.addAttrMark(new TemplateIdAttrMark("tpl-b"));
        File sub = new File(reportlets, "sub");
        sub.mkdirs();
        form.export(new FileOutputStream(new File(sub, "b.frm")));
        // A file in the folder that is not a template.
        new FileOutputStream(new File(reportlets, "note.txt")).close();
    }

    private static void run(Metric metric, String reportId, long consume, long memory, long sqlTime, long time) {
        ExecuteMessage run = new ExecuteMessage();
        run.setReportId(reportId);
        run.setConsume(consume);
        run.setMemory(memory);
        run.setSqlTime(sqlTime);
        run.setTime(time);
        metric.submit(run);
    }

    @Test
    void collectsTemplatesAndExportsLastMonth(@TempDir File workspace) throws Exception {
        File reportlets = new File(workspace, "reportlets");
        reportlets.mkdirs();
        // Templates are written after the start: the collect task reads the workspace folder when
        // it runs.
        Module root = ServerStart.start(workspace.getPath(), new ReportBaseActivator(), new MetricActivator(), new ReportAnalysisActivator());
        DBContext db = root.upFindSingleton(DBContext.class);
        Metric metric = MetricRegistry.getMetric();
        writeTemplates(reportlets);
        // One hour past the first instant of the previous month, so the runs fall inside last
        // month.
        long lastMonth = DateUtils.getPrevMonthFirst().getTime() + 3600_000L;
        // Two runs dated last month with 2 << 20 = 2 MiB each; one has a 70_000 ms SQL time and
        // one a 10 ms SQL time.
        run(metric, "tpl-a", 1000, 2 << 20, 70_000, lastMonth);
        run(metric, "tpl-a", 3000, 2 << 20, 10, lastMonth);
        // Dated now, outside last month, so the expected execute counts hold only the two runs
        // above.
        run(metric, "tpl-a", 9000, 2 << 20, 10, System.currentTimeMillis());

        Scheduler scheduler = CloudAnalysisManager.getScheduler();
        // Quartz cron: second 0, minute 0, hour 4, any day of the month, every month, on Mondays.
        assertEquals("0 0 4 ? * MON", ((CronTrigger) scheduler.getTrigger("tplinfo", CloudAnalysisManager.GROUP)).getCronExpression());
        // The job runs on the scheduler's threads, so the rows are polled for below.
        scheduler.triggerJob("tplinfo", CloudAnalysisManager.GROUP);

        Map<String, String> rows = new HashMap<String, String>();
        // Polls up to 100 times at 100 ms, about 10 s, until both templates have a row.
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            Thread.sleep(100);
            try (Connection c = db.getConnection(); ResultSet rs = c.createStatement().executeQuery(
                    "SELECT tname, tid, sheetnums, dsnums, cnums, formnums, compformnums, widgetnums, submitnums, isfrozen, isfoldtree,"
                            + " execute0, execute1, execute2, mem1, sql0, sql4, tsize FROM fine_tpl_info")) {
                // Each poll keeps only what the table holds now, not rows from an earlier poll.
                rows.clear();
                while (rs.next()) {
                    StringBuilder sb = new StringBuilder();
                    // Joins columns tid through sql4 with spaces, in the order of the expected
                    // strings.
                    for (int col = 2; col <= 17; col++) {
                        sb.append(rs.getString(col)).append(' ');
                    }
                    // Only checked as positive, since the template file size depends on how it is
                    // written.
                    sb.append(rs.getLong(18) > 0);
                    // Keyed by tname, the template path under the workspace, including the sub
                    // folder.
                    rows.put(rs.getString(1), sb.toString());
                }
            } catch (SQLException e) {
                // the table is made by the first record
            }
        }
        assertEquals("tpl-a 2 2 2 4 2 1 1 TRUE TRUE 1 1 0 2 1 1 true", rows.get("reportlets/a.cpt"));
        assertEquals("tpl-b 1 1 2 1 1 5 0 TRUE TRUE 0 0 0 0 0 0 true", rows.get("reportlets/sub/b.frm"));

        // A record dated last month, submitted directly rather than collected.
        TemplateInfoMessage old = new TemplateInfoMessage();
        old.setId("old");
        old.settName("reportlets/old.cpt");
        old.setTime(lastMonth);
        metric.submit(old);
        // Only last month's records are exported, so the collected rows, dated now, are left out
        // and this one remains.
        DataModel export = CloudAnalysisManager.getExportService("tplinfo").export();
        assertEquals(1, export.getRowCount());
        // Column 3 of the export is tname.
        assertEquals("tname", export.getColumnName(3));
        assertEquals("reportlets/old.cpt", export.getValueAt(0, 3));

        // Stopping the root removes the export service and the scheduler.
        root.stop();
        assertNull(CloudAnalysisManager.getExportService("tplinfo"));
        assertNull(CloudAnalysisManager.getScheduler());
    }
}
