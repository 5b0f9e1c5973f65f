/*
 * Imports Excel data into the report of a session in the "clean" mode, on top of the cover
 * importer's rules. The session entry point clears the session's page set, then passes the shown
 * write workbook to the inherited import routine. During an append with fewer pasted rows or
 * columns than the aligned count, cells of the matching template row or column beyond the pasted
 * block are flagged as deleted. The inherited append step then runs.
 */
package com.fr.io.importer;

import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.report.ECReport;
import com.fr.report.report.WriteECReport;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 替换模式：导入为新模板
 *
 * 新模板中，原模板如果有填报内容则删除数据，多余填报格式删除一行/列 然后粘贴进新数据
 */
public class ExcelReportCleanImporter extends ExcelReportCoverImporter {


    /**
     * 获取这种导入方式type对应的描述信息
     *
     * @return 导入方式的类型
     */
    @Override
    protected String getType() {
        // Type key of this mode, returned in place of the cover importer's value.
        return "clean";
    }

    /**
     * 模板替换, session的模板要改
     */
    @Override
    public void importExcel2Book(ReportSessionIDInfor reportSessionIDInfor, FineBook multiReportBook, TemplateWorkBook templateBook, Map<String, Object> context, boolean excel2007) throws WriteExcelImportException, Exception {
        reportSessionIDInfor.clearPageSet();

        WriteWorkBook workBook = (WriteWorkBook) reportSessionIDInfor.getWorkBook2Show();
        importExcel2Book(workBook, multiReportBook, templateBook, context, excel2007);
    }

    /**
     * 对于清新模式，要做特殊处理，因为对齐完后里面insert进来的单元格无法移走
     */
    @Override
    protected void setDataAfterAppend(WriteECReport report, ECReport originReport, boolean isColumn, boolean isTailer, int order,
                                      List<WriteCellElement> wcellArray, List<List<CellElement>> croAry, List<CellElement> cellOriAry,
                                      CellElement ecCellElement, int minCroMB, int alignCroMB, List<CellElement> premise) {
        // Only acts when the pasted block croAry holds fewer entries than alignCroMB; otherwise
        // the inherited step alone handles the data.
        if (croAry.size() < alignCroMB) {
            // With isColumn the row mapping is scanned and cells are matched by row; otherwise the
            // column mapping and the column index are used.
            int[] array = isColumn ? report.getRowMappingArray() : report.getColumnMappingArray();
            int mapI = isColumn ? ecCellElement.getRow() : ecCellElement.getColumn();
            // 找到最大和最小位置
            List<CellElement> sortedPremise = new ArrayList<CellElement>(premise);
            // Ordered by row, then by column, so the first and last elements give the bounds used
            // below; premise must hold at least one cell, since both ends are read.
            Collections.sort(sortedPremise, new Comparator<CellElement>() {
                @Override
                public int compare(CellElement o1, CellElement o2) {
                    int gap = o1.getRow() - o2.getRow();
                    if (gap == 0) {
                        gap = o1.getColumn() - o2.getColumn();
                    }
                    return gap;
                }
            });

            CellElement maxCe = sortedPremise.get(sortedPremise.size() - 1);
            CellElement minCe = sortedPremise.get(0);
            int maxForMapping = isColumn ? maxCe.getColumn() : maxCe.getRow();
            int minForMapping = isColumn ? minCe.getColumn() : minCe.getRow();
            // For example, order 3 with 2 pasted entries gives 4, so the scan visits mapping slots
            // from the end down to 4 and then stops.
            int lastIndex = order + croAry.size() - 1;
            for (int i = array.length - 1; i >= 0; i--) {
                // 控制位置不低于粘贴插入行数
                if (i < lastIndex) {
                    break;
                }
                // 如果这行或者列是对的
                if (array[i] == mapI) {
                    Iterator iterator = isColumn ? report.getRow(i) : report.getColumn(i);
                    while(iterator.hasNext()) {
                        WriteCellElement currentE = (WriteCellElement) iterator.next();
                        // 容错
                        if (currentE == null) {
                            continue;
                        }
                        int compareFirst = isColumn ? currentE.getColumn() : currentE.getRow();
                        int compareSecond = isColumn ? currentE.getRow() : currentE.getColumn();
                        // 如果是在使用者替换块的前面则不处理
                        if (compareFirst < minForMapping) {
                            continue;
                        }
                        // Breaking here assumes the iterator yields cells in ascending order along
                        // the line.
                        if (compareFirst > maxForMapping) {
                            // 超出了的就不用看了
                            break;
                        }
                        // 如果是在块的后面则删除
                        if (compareSecond > lastIndex) {
                            currentE.setDel(true);
                        }
                    }
                }
            }
        }

        // The inherited append runs in every case, after any deletion flags are set.
        super.setDataAfterAppend(report, originReport, isColumn, isTailer, order, wcellArray, croAry, cellOriAry, ecCellElement, minCroMB, alignCroMB, premise);
    }
}
