// Stand-in for the engine's report page (page layout): holds the clipped parts added to it.
package com.fr.page;

import java.util.ArrayList;
import java.util.List;

/**
 * A printed page made of the clipped parts added to it.
 */
public class ReportPage implements ReportPageProvider {

    private final PaperSettingProvider paperSetting;
    private final List<ClippedPageProvider> clippedPages = new ArrayList<ClippedPageProvider>();

    public ReportPage(PaperSettingProvider paperSetting) {
        this.paperSetting = paperSetting;
    }

    public void addClippedPage(ClippedPageProvider page) {
        clippedPages.add(page);
    }

    @Override
    public PaperSettingProvider getPaperSetting() {
        return paperSetting;
    }

    @Override
    public ClippedPageProvider[] getClippedPages() {
        return clippedPages.toArray(new ClippedPageProvider[0]);
    }

    /**
     * A page of the report laid out with the settings, at column strip {@code fx} and row strip
     * {@code fy} of the report's pages.
     */
    public ReportPage(com.fr.report.report.ResultECReport report, int pageCount, int fx, int fy,
                      com.fr.report.stable.ReportSettings settings) {
        this(settings.getPaperSetting());
    }
}
