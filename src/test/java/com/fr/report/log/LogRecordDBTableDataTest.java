package com.fr.report.log;

import com.fr.base.Parameter;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.Metric;
import com.fr.intelli.record.MetricActivator;
import com.fr.intelli.record.MetricRegistry;
import com.fr.module.Module;
import com.fr.script.Calculator;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A record data set runs its query over the record database with its parameters' values.
 */
class LogRecordDBTableDataTest {

    /**
     * The runs of one template.
     */
    static class Runs extends LogRecordDBTableData {
        /**
         * The ${REPORT_ID} placeholder is filled from the calculator. When no value is given, the
         * default "none" is used.
         */
        @Override
        protected String getQuery() {
            return "SELECT consume FROM fine_record_execute WHERE reportId = '${REPORT_ID}' ORDER BY consume";
        }

        @Override
        protected Parameter[] getDefineParameters() {
            return new Parameter[]{new Parameter("REPORT_ID", "none")};
        }

        @Override
        protected boolean onlyDay() {
            // Keeps the full time values in the query instead of cutting them to whole days.
            return false;
        }
    }

    /**
     * The bounds of a period, cut to whole days.
     */
    static class Period extends LogRecordDBTableData {
        @Override
        protected String getQuery() {
            // Does not override onlyDay, so the bounds are cut to days. The start loses its time,
            // and the end moves to the start of the following day.
            return "SELECT '${START_TIME}', '${END_TIME}' FROM (VALUES(0))";
        }

        @Override
        protected Parameter[] getDefineParameters() {
            return new Parameter[]{new Parameter("START_TIME", "2020-03-05 10:00:00"), new Parameter("END_TIME", "2020-03-31 23:00:00")};
        }
    }

    @Test
    void runsQueryWithParameters(@TempDir File workspace) throws Exception {
        Module root = ServerStart.start(workspace.getPath(), new MetricActivator());
        Metric metric = MetricRegistry.getMetric();
        // Submitted in descending order, so a first row of 1000 shows that the ORDER BY took
        // effect.
        for (long consume : new long[]{3000, 1000}) {
            ExecuteMessage run = new ExecuteMessage();
            run.setReportId("tpl-a");
            run.setConsume(consume);
            metric.submit(run);
        }
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace((name, c) -> "REPORT_ID".equals(name) ? "tpl-a" : null);
        DataModel runs = new Runs().createDataModel(calculator);
        assertEquals(2, runs.getRowCount());
        assertEquals(1000L, ((Number) runs.getValueAt(0, 0)).longValue());
        // With no value the default "none" is used, which matches no run, so no rows come back.
        assertEquals(0, new Runs().createDataModel(Calculator.createCalculator()).getRowCount());

        DataModel period = new Period().createDataModel(Calculator.createCalculator());
        assertEquals("2020-03-05", period.getValueAt(0, 0));
        assertEquals("2020-04-01", period.getValueAt(0, 1));
        root.stop();
    }
}
