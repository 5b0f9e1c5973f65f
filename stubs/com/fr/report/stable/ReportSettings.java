// Stand-in for the report engine's sheet settings (page layout): the paper a sheet is laid out on.
package com.fr.report.stable;

import com.fr.page.ReportSettingsProvider;
import com.fr.stable.ColumnRow;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;

/**
 * The settings of a sheet: its paper.
 */
public class ReportSettings implements ReportSettingsProvider, Cloneable {

    /**
     * The settings of a sheet that has none of its own.
     */
    public static final ReportSettings DEFAULTSETTINGS = new ReportSettings();

    private ColumnRow writeFrozenColumnRow;
    private PaperSettingProvider paperSetting = new PaperSetting();
    /**
     * Page order 0: down each column strip first; any other value: across each row strip first.
     */
    private int pageOrder;

    /**
     * The first cell below and right of the part frozen in the write view, or null.
     */
    @Override
    public ColumnRow getWriteFrozenColumnRow() {
        return writeFrozenColumnRow;
    }

    public void setWriteFrozenColumnRow(ColumnRow writeFrozenColumnRow) {
        this.writeFrozenColumnRow = writeFrozenColumnRow;
    }

    @Override
    public PaperSettingProvider getPaperSetting() {
        return paperSetting;
    }

    @Override
    public void setPaperSetting(PaperSettingProvider paperSetting) {
        this.paperSetting = paperSetting;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
