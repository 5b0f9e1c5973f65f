/*
 * Splits a finished report into printable pages. The constructor caches the report's column widths
 * and row heights for subclasses. dealWithPageInforByPaperSize widens the row and column counts to
 * cover floating elements, then hands them to the subclass's calcPageCount. generatePages then
 * pairs each row group with each column group, using lists supplied by the subclass, and builds
 * one ReportPage per pair with a running page index. collectBreaks separately gathers forced break
 * positions and positions where a break is not allowed, taken from each cell's page attributes.
 */
package com.fr.page.generator;

import com.fr.base.DynamicUnitList;
import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.general.Inter;
import com.fr.page.ClippedECPage;
import com.fr.page.PG;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPage;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.report.worksheet.NormalPageBreakWorkSheet;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

public abstract class PageGenerator extends PG {
	protected ResultECReport showReport ;
	/**
	 * Fetched once in the constructor, so later changes to the report's sizes are not reflected
	 * here.
	 */
	protected DynamicUnitList columnWidthList;
	protected DynamicUnitList rowHeightList;
	
	public PageGenerator(ResultECReport showReport, PaperSettingProvider paperSetting){
		super(showReport, paperSetting);
		this.showReport = showReport;
		this.columnWidthList = ReportHelper.getColumnWidthList(showReport);
		this.rowHeightList = ReportHelper.getRowHeightList(showReport);
	}
	
	/**
	 * bc and br receive forced column and row break positions. unbc and unbr receive positions
	 * inside cells that must not be split. For example, a non-breakable cell at row 2 with rowspan
	 * 3 adds rows 3 and 4 to unbr. No duplicate checks are done, so shared boundaries can appear
	 * more than once.
	 */
	protected void collectBreaks(IntList bc,IntList br, IntList unbr, IntList unbc) {
		if (showReport instanceof NormalPageBreakWorkSheet) return;
		//用于存放直接分页与不分页信息
		
		for(Iterator it = showReport.cellIterator(); it.hasNext();){
			CellElement ce = (CellElement)it.next();
			CellPageAttr pageAttr = ce.getCellPageAttr();
			if(pageAttr == null || pageAttr.equals(CellPageAttr.DEFAULT_CELLPAGEATTR)) continue;
			if(!pageAttr.isCanBreakOnPaginate()){
				for(int i=ce.getRow()+1, rl = ce.getRow()+ce.getRowSpan(); i<rl; i++){
					unbr.add(i);
				}
				for(int j=ce.getColumn()+1, cl = ce.getColumn()+ce.getColumnSpan(); j<cl; j++){
					unbc.add(j);
				}
				continue;
				
			}
			int ccol = -1;
			
			// The break falls after the cell's last spanned column: column 3 with span 2 gives
			// position 5. A cell with both after and before flags adds two positions.
			if(pageAttr.isPageAfterColumn() && (ccol = ce.getColumn() + ce.getColumnSpan()) > 0){//ccol = 0不可分页
				bc.add(ccol);
			}
			if(pageAttr.isPageBeforeColumn() && (ccol = ce.getColumn()) > 0){//ccol = 0不可分页
				bc.add(ccol);
			}
			int crow = -1;
			if(pageAttr.isPageAfterRow() && (crow = ce.getRow() + ce.getRowSpan()) > 0){//crow = 0不可分页
				br.add(crow);
			}
			if(pageAttr.isPageBeforeRow() && (crow = ce.getRow()) > 0){//crow = 0不可分页
				br.add(crow);
			}
			
		}
	}



	
	/**
	 * 处理纸张信息.
	 */
	@Override
	protected void dealWithPageInforByPaperSize(UNIT paperPrintableWidth, UNIT paperPrintableHeight) {
		int rowCount = showReport.getRowCount();
		int columnCount = showReport.getColumnCount();
		
		/*检测浮动单元格是否超出了原始报表.*/
		int tempRowCount = 0, tempColumnCount = 0;
		for(Iterator it = showReport.floatIterator(); it.hasNext();){
			FloatElement fe = (FloatElement)it.next();
			// objects[0] holds the last column (x) and row (y) the float element covers. Adding 1
			// turns that index into a count.
			Object[] objects = ReportHelper.calculateLastColumnAndRowOfFloatElement(showReport, fe);
			tempColumnCount = Math.max(tempColumnCount, ((Point)objects[0]).x + 1);
			tempRowCount =  Math.max(tempRowCount, ((Point)objects[0]).y + 1);
		}
		
		columnCount = Math.max(tempColumnCount, columnCount);
		rowCount=Math.max(tempRowCount,rowCount);
		
		calcPageCount(rowCount,columnCount,paperPrintableWidth, paperPrintableHeight);
	}

	protected abstract void calcPageCount(int rowCount,int columnCount,UNIT paperPrintableWidth, UNIT paperPrintableHeight);
	
	@Override
	protected void generatePages() {
		int pageIndex = 0;
		List ftColumn_LL = get_page_column_ft_LL();
		List ftRow_LL = get_page_row_ft_LL();
		// Page order 0 numbers pages down each column group first. Any other value goes across
		// each row group first. With 2 row groups and 3 column groups, order 0 gives index 1 to
		// (col 0, row 1). The other order gives index 1 to (col 1, row 0).
		switch(reportSettings.getPageOrder()){
			//逐列生成,每列内从上到下
			case 0:
				for(int col =0,scolumn=ftColumn_LL.size() ; col < scolumn;col ++){
					for(int row =0,srow=ftRow_LL.size();row<srow;row++){
						dealWithReportPage((List)ftRow_LL.get(row), (List)ftColumn_LL.get(col), pageIndex,col,row);
						pageIndex ++;
					}
				}
				break;
			
			//逐行生成,每行内从左到右
			default:
				for(int row =0,srow=ftRow_LL.size();row<srow;row++){
					for(int col =0,scolumn=ftColumn_LL.size() ; col < scolumn;col ++){
						dealWithReportPage((List)ftRow_LL.get(row), (List)ftColumn_LL.get(col), pageIndex,col,row);
						pageIndex ++;
					}
				}
				
		}
		FRContext.getLogger().info(Inter.getLocText("Fine-Engine_Report_INFO_Page_Is_Generated"));
	}
	
	protected abstract List get_page_column_ft_LL();
	
	protected abstract List get_page_row_ft_LL();
	
	/**
	 * fx is the column group index and fy the row group index. The settings are cloned so that
	 * setting the paper on one page does not change the shared reportSettings. If cloning fails,
	 * only an error is logged and no page is added for that pageIndex.
	 */
	private void dealWithReportPage(List ftRow_PI_List, List ftColumn_PI_List, int pageIndex,int fx,int fy){
		try {
			ReportSettings rs = (ReportSettings)reportSettings.clone();
			rs.setPaperSetting(paperSetting);
			ReportPage rp = new ReportPage(showReport, 1, fx, fy, rs);
			rp.addClippedPage(new ClippedECPage(
																showReport, 
																showReport,
																1,
																paperSetting, 
																(FT[])ftRow_PI_List.toArray(new FT[ftRow_PI_List.size()]),
																(FT[])ftColumn_PI_List.toArray(new FT[ftColumn_PI_List.size()]),
																fx, fy));
			addReportPage2List(rp,pageIndex);
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		
	}
}
