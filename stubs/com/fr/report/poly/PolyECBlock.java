// Stand-in for the report engine's cell block of a free-layout sheet (report calculation engine):
// holds the cells and sizes given to it and calculates them as a form's element case does.
package com.fr.report.poly;

import com.fr.base.DynamicUnitList;
import com.fr.data.TableDataSource;
import com.fr.form.main.FormElementCaseResult;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.worksheet.FormElementCase;

import java.util.Iterator;
import java.util.Map;

/**
 * A block of cells on a free-layout sheet.
 */
public class PolyECBlock extends AbstractPolyBlock {

    private final FormElementCase elementCase = new FormElementCase();

    public void addCellElement(TemplateCellElement cell) {
        elementCase.addCellElement(cell);
    }

    public Iterator cellIterator() {
        return elementCase.cellIterator();
    }

    public DynamicUnitList getColumnWidthList_DEC() {
        return elementCase.getColumnWidthList_DEC();
    }

    public void setColumnWidthList_DEC(DynamicUnitList columnWidthList) {
        elementCase.setColumnWidthList_DEC(columnWidthList);
    }

    public DynamicUnitList getRowHeightList_DEC() {
        return elementCase.getRowHeightList_DEC();
    }

    public void setRowHeightList_DEC(DynamicUnitList rowHeightList) {
        elementCase.setRowHeightList_DEC(rowHeightList);
    }

    /**
     * Calculates the cells with the parameters and data sets.
     */
    public FormElementCaseResult execute(Map<String, Object> parameterMap, TableDataSource source) {
        elementCase.setName(getBlockName());
        return elementCase.calculate(parameterMap, source);
    }
}
