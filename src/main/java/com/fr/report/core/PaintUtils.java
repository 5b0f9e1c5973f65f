package com.fr.report.core;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.report.cell.cellattr.core.CellUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

/**
 * Writes painted cell values into the page.
 */
public class PaintUtils {

    private PaintUtils() {
    }

    /**
     * Paints the painter at the cell's size and adds it to the container as an image the page
     * fetches from the repository.
     */
    public static void paintTag(Painter painter, Repository repository, int width, int height, Style style, Tag container) {
        // The image is made at the cell's size and the repository's resolution, then stored as
        // "image" for the page to fetch.
        String url = repository.checkoutObject(CellUtils.value2Image(painter, repository.getResolution(), style, width, height), "image");
        // The size is set in px, so the page shows the cell's size even when the image was
        // enlarged to 1 by 1.
        container.sub(new Tag("img").attr("src", url).css("width", width + "px").css("height", height + "px"));
    }
}
