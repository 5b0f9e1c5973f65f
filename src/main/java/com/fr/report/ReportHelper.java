package com.fr.report;

import com.fr.base.DynamicUnitList;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.FloatElement;
import com.fr.report.report.ResultECReport;
import com.fr.stable.StableUtils;
import com.fr.web.WebletException;
import com.fr.web.core.Reportlet;
import com.fr.workspace.WorkContext;

import java.awt.Point;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Helpers of the report engine's templates.
 */
public class ReportHelper {

    /**
     * The reportlet of the template at the path under the workspace's reportlets folder; each
     * request reads the template from its file.
     */
    public static Reportlet generateReportlet(final String path) {
        // The template is read from its file on every request, so edits to the file show on the
        // next request.
        return request -> {
            WorkBook book = new WorkBook();
            // The path is joined under the workspace's reportlets folder; the stream is closed
            // even when reading fails.
            try (InputStream in = new FileInputStream(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "reportlets", path))) {
                book.readStream(in);
            } catch (Exception e) {
                // Any failure, a missing file or unreadable content, becomes a WebletException
                // naming the path.
                throw new WebletException("Template " + path + " can't be read: " + e.getMessage(), e);
            }
            return book;
        };
    }

    /**
     * Returns the report's column widths.
     */
    public static DynamicUnitList getColumnWidthList(ResultECReport report) {
        return report.getColumnWidthList_DEC();
    }

    /**
     * Returns the report's row heights.
     */
    public static DynamicUnitList getRowHeightList(ResultECReport report) {
        return report.getRowHeightList_DEC();
    }

    /**
     * Returns, as the first element, the last column (x) and row (y) that the floating element
     * covers, counted from the cell it is placed at.
     */
    public static Object[] calculateLastColumnAndRowOfFloatElement(ResultECReport report,
                                                                   FloatElement element) {
        // The Point's x is the column and y the row, wrapped in a one-element array.
        return new Object[]{new Point(
                lastCovered(report.getColumnWidthList_DEC(), element.getColumn(), element.getWidth().toFU()),
                lastCovered(report.getRowHeightList_DEC(), element.getRow(), element.getHeight().toFU()))};
    }

    /**
     * Adds lengths from start until they reach size. E.g. widths 30, 40, 50 from 0 with size 60:
     * 30 < 60, then 70 >= 60, so 1. A size up to the start cell's length returns start.
     */
    private static int lastCovered(DynamicUnitList lengths, int start, long size) {
        int index = start;
        long covered = lengths.get(index).toFU();
        while (covered < size) {
            index++;
            covered += lengths.get(index).toFU();
        }
        return index;
    }
}
