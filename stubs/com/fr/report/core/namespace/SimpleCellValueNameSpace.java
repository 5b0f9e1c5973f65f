// Stand-in for the engine's cell name space (report calculation engine): a formula's cell name
// such as A1 gives the value of that cell of the report the calculator runs on.
package com.fr.report.core.namespace;

import com.fr.report.cell.CellElement;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves cell names (column letters and a row number from 1) to the values of the calculator's
 * report.
 */
public class SimpleCellValueNameSpace implements NameSpace {

    private static final SimpleCellValueNameSpace INSTANCE = new SimpleCellValueNameSpace();
    private static final Pattern CELL = Pattern.compile("([A-Z]+)([1-9][0-9]*)");

    public static SimpleCellValueNameSpace getInstance() {
        return INSTANCE;
    }

    public Object getVariable(Object var, Object calculator) {
        Matcher matcher = CELL.matcher(String.valueOf(var));
        if (!matcher.matches() || !(calculator instanceof Calculator)) {
            return null;
        }
        Object report = ((Calculator) calculator).getAttribute(Report.KEY);
        if (!(report instanceof ResultECReport)) {
            return null;
        }
        int column = 0;
        for (char c : matcher.group(1).toCharArray()) {
            column = column * 26 + (c - 'A' + 1);
        }
        int row = Integer.parseInt(matcher.group(2)) - 1;
        for (Iterator it = ((ResultECReport) report).cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            if (cell.getColumn() == column - 1 && cell.getRow() == row) {
                return cell.getValue();
            }
        }
        return null;
    }
}
