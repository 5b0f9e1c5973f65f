/*
 * Serves log-record tables as report data sets: a subclass supplies a SQL query and its parameter
 * definitions, and createDataModel fills the parameters from the calculator, reduces the time
 * range to whole days, builds the SQL and runs it on the record database. Before that,
 * checkTableExsit makes sure the record tables exist, doing the work only the first time through a
 * static flag shared by all subclasses.
 */
package com.fr.report.log;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.MemCachedDBDataModel;
import com.fr.general.data.DataModel;
import com.fr.record.DBRecordXManager;
import com.fr.record.RecordTables;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogRecordDBTableData extends AbstractParameterTableData {
    /**
     * Once true, later calls skip opening a connection and generating tables.
     */
    private static boolean TABLE_CHECKED = false;

    public LogRecordDBTableData() {
        super();
        // Calls the subclass's getDefineParameters during construction, before subclass fields are
        // initialised, so that method must not rely on instance state.
        this.parameters.set(ArrayUtils.toList(this.getDefineParameters()));
    }

    protected static void checkTableExsit() {
        if (TABLE_CHECKED) {
            return;
        }

        synchronized (LogRecordDBTableData.class) {
            // Checked again under the lock so a thread that waited here does not repeat table
            // creation.
            if (TABLE_CHECKED) {
                return;
            }

            Connection con = null;

            try {
                con = DBRecordXManager.getDB().createConnection();
                RecordTables rt = new RecordTables();
                rt.generatorModuleTables(con);

            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } finally {
                DBUtils.closeConnection(con);
            }

            // Set even when table generation threw, so a failure is logged once and not retried.
            TABLE_CHECKED = true;
        }
    }

    public DataModel createDataModel(Calculator calculator) {
        LogRecordDBTableData.checkTableExsit();

        ParameterProvider[] parameters = super.processParameters(calculator);
        if (parameters != null) {
            if (this.onlyDay()) {
                for (int i = 0; i < parameters.length; i++) {
                    // A string START_TIME keeps its first ten characters, the length of
                    // yyyy-MM-dd; a shorter string throws, and non-string values pass through
                    // unchanged.
                    if ("START_TIME".equals(parameters[i].getName())) {
                        Object value = parameters[i].getValue();
                        if (value instanceof String) {
                            value = ((String) value).substring(0, "yyyy-MM-dd".length());
                        }
                        parameters[i].setValue(value);
                    } else if ("END_TIME".equals(parameters[i].getName())) {
                        Object value = parameters[i].getValue();
                        if (value instanceof String) {
                            // END_TIME is cut to its date part and moved one day on, so a value on
                            // day D with any time of day becomes D plus one and the range takes in
                            // all of day D; 24 * 3600 * 1000 is one day in milliseconds.
                            String serverDate = ((String) value).substring(0, "yyyy-MM-dd".length());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date dDate;
                            try {
                                // 期待获取的是自然日
                                dDate = sdf.parse(serverDate);
                                value = sdf.format(new Date(dDate.getTime() + 24l * 3600l * 1000l));
                            } catch (ParseException e) {
                                // An unparsable date part aborts building the data model with an
                                // unchecked exception.
                                throw new RuntimeException(e);
                            }
                        }
                        parameters[i].setValue(value);
                    }
                }
            }

        }

        String sql = ParameterHelper.analyzeCurrentContextTableData4Templatee(this.getQuery(), parameters);
        // The SQL runs on the record database from getDataBaseConnection, not on a connection
        // named in the template.
        return new MemCachedDBDataModel(this.getDataBaseConnection(), sql);

    }

    protected boolean onlyDay() {
        // A subclass returns false to pass START_TIME and END_TIME through exactly as given.
        return true;
    }

    //模板数据集
    protected com.fr.data.impl.Connection getDataBaseConnection() {
        //不从模板配置，直接统一取
        return DBRecordXManager.getDB();
    }

    protected abstract String getQuery();

    /**
     * Read once, in the constructor, to seed the data set's parameter list.
     */
    protected abstract Parameter[] getDefineParameters();
}
