/*
 * Runs a DBManipulation's DML configuration on a connection with auto-commit off, optionally
 * capturing a DBFeedback. Each static entry point builds a fresh wrapper, so feedback never
 * carries between calls. Without a supplied connection, one is opened by the manipulation's
 * database name, registered in the Calculator, committed and closed; with a supplied one, only the
 * statements run and the caller keeps commit and close. A charset namespace is pushed on the
 * Calculator while the statements run if the named connection maps between two different charsets.
 */
package com.fr.write;

import com.fr.data.DBFeedback;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.script.CharSetNameSpace;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;

public class DBCommitWrapper {
    /**
     * Set only by a feedback run; it stays null if execution throws or feedback was not requested.
     */
    private DBFeedback feedback;

    public static void commit2db(Calculator calculator, DBManipulation manipulation) throws WriteException {
        new DBCommitWrapper().commit(calculator, false, manipulation);
    }

    public static void commit2db(Calculator calculator, DBManipulation manipulation, Connection connection) throws WriteException {
        new DBCommitWrapper().commit(calculator, false, manipulation, connection);
    }

    public static DBFeedback commit2dbAndFeedback(Calculator calculator, DBManipulation manipulation) throws WriteException {
        DBCommitWrapper wrapper = new DBCommitWrapper();
        wrapper.commit(calculator, true, manipulation);
        return wrapper.feedback;
    }

    public static DBFeedback commit2dbAndFeedback(Calculator calculator, DBManipulation manipulation, Connection connection) throws WriteException {
        DBCommitWrapper wrapper = new DBCommitWrapper();
        wrapper.commit(calculator, true, manipulation, connection);
        return wrapper.feedback;
    }

    private void commit(Calculator calculator, boolean isFeedback, DBManipulation manipulation) throws WriteException {
        if (manipulation == null || manipulation.getDmlConfig() == null)
            // 如果不存在，则不需要进行提交操作.
            return;

        String name = manipulation.getDBName(calculator);
        com.fr.data.impl.Connection conn = new NameDatabaseConnection(name);
        java.sql.Connection sqlConn = null;

        try {
            sqlConn = conn.createConnection();
            calculator.putConnection(name, sqlConn);
            commit(calculator, isFeedback, manipulation, sqlConn);

            // Auto-commit was switched off in the inner commit, so this normally commits; if that
            // switch failed and auto-commit is still on, no explicit commit is made.
            if (!sqlConn.getAutoCommit()) {
                sqlConn.commit();
            }
        } catch (Exception e) {
            // Every failure here, including a WriteException from executing the statements, is
            // rewrapped with a localized message, the connection name and the cause message.
            throw new WriteException(InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Can_Not_Create_Connection") + ":" + name + "\n" + e.getMessage(), e);
        } finally {
            DBUtils.closeConnection(sqlConn);
            // Unregisters the connection after closing it, so the Calculator keeps no closed
            // connection under this name.
            calculator.removeConnection(name);
        }
    }

    private void commit(Calculator calculator, boolean isFeedback, DBManipulation manipulation, java.sql.Connection sqlConn) throws WriteException {
        try {
            sqlConn.setAutoCommit(false);
        } catch (SQLException e) {
        }

        CharSetNameSpace cname = this.transformChartset(manipulation, calculator);
        try {
            if (isFeedback) {
                feedback = manipulation.getDmlConfig().executeAndFeedback(sqlConn, calculator);
            } else {
                manipulation.getDmlConfig().execute(sqlConn, calculator);
            }
        } catch (Exception e1) {
            FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            // Rolls back before rethrowing so a failed DML run leaves no partial writes on the
            // connection.
            DBUtils.rollback(sqlConn);
            throw new WriteException(e1.getMessage(), e1);
        } finally {
            if (cname != null) {
                calculator.removeNameSpace(cname);
            }
        }
    }

    /**
     * 转换编码.
     */
    private CharSetNameSpace transformChartset(DBManipulation manipulation, Calculator calculator) {
        String nameDB = manipulation.getDBName(calculator);
        com.fr.data.impl.Connection conn = new NameDatabaseConnection(nameDB);
        // For example, new charset GBK and original UTF-8 push a namespace; equal or blank names
        // return null and push nothing.
        boolean transform = StringUtils.isNotBlank(conn.getNewCharsetName())
                && StringUtils.isNotBlank(conn.getOriginalCharsetName())
                && !StringUtils.equals(conn.getNewCharsetName(), conn.getOriginalCharsetName());

        CharSetNameSpace cname = null;
        if (transform) {
            cname = new CharSetNameSpace(conn.getNewCharsetName(), conn.getOriginalCharsetName());
            calculator.pushNameSpace(cname);
        }
        return cname;
    }
}
