// Stand-in for the engine's sheet settings (page layout).
package com.fr.page;

import com.fr.stable.ColumnRow;

/**
 * The settings of a sheet: its paper and the part frozen in the write view.
 */
public interface ReportSettingsProvider {

    PaperSettingProvider getPaperSetting();

    void setPaperSetting(PaperSettingProvider paperSetting);

    /**
     * The first cell below and right of the part frozen in the write view, or null.
     */
    ColumnRow getWriteFrozenColumnRow();
}
