// Stand-in for the report engine's free-layout sheet (report calculation engine): holds the
// blocks placed on it and calculates them into a result sheet.
package com.fr.report.poly;

import com.fr.data.TableDataSource;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A sheet whose blocks sit at given bounds.
 */
public class PolyWorkSheet implements Report {

    private final List<AbstractPolyBlock> blocks = new ArrayList<AbstractPolyBlock>();
    private ReportSettings reportSettings = new ReportSettings();

    public void addBlock(AbstractPolyBlock block) {
        blocks.add(block);
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public AbstractPolyBlock getBlock(int index) {
        return blocks.get(index);
    }

    public ReportSettings getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }

    /**
     * The cell blocks of the sheet.
     */
    @Override
    public Iterator iteratorOfElementCase() {
        List<PolyECBlock> list = new ArrayList<PolyECBlock>();
        for (AbstractPolyBlock block : blocks) {
            if (block instanceof PolyECBlock) {
                list.add((PolyECBlock) block);
            }
        }
        return list.iterator();
    }

    /**
     * Calculates the cell blocks; chart blocks keep their charts, calculated when painted.
     */
    public ResultPolyWorkSheet execute(Map<String, Object> parameterMap, TableDataSource source) {
        ResultPolyWorkSheet result = new ResultPolyWorkSheet();
        for (AbstractPolyBlock block : blocks) {
            if (block instanceof PolyECBlock) {
                result.addBlock(block.getBlockName(), block.getBounds(), ((PolyECBlock) block).execute(parameterMap, source));
            } else if (block instanceof PolyChartBlock) {
                result.addBlock(block.getBlockName(), block.getBounds(), ((PolyChartBlock) block).getChartCollection());
            }
        }
        return result;
    }
}
