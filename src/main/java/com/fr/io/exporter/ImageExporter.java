package com.fr.io.exporter;

import com.fr.general.GeneralUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws a calculated workbook as one image of the given format (png, jpg, gif, bmp) and
 * resolution: each report's cells as a grid of bordered boxes with their values, the reports one
 * below the other.
 */
public class ImageExporter extends AbstractAppExporter<Void> {

    private static final int SCREEN_DPI = 96;
    private static final int CELL_WIDTH = 80;
    private static final int CELL_HEIGHT = 20;
    private static final int FONT_SIZE = 12;

    private final String type;
    private final int dpi;

    public ImageExporter(String type, int dpi) {
        this.type = type;
        this.dpi = dpi;
    }

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        // Example: 192 dpi gives a scale of 2, so cells of 160 by 40 pixels and a 24-point font.
        double scale = (double) dpi / SCREEN_DPI;
        int cellWidth = (int) Math.round(CELL_WIDTH * scale);
        int cellHeight = (int) Math.round(CELL_HEIGHT * scale);
        List<List<CellElement>> reports = new ArrayList<List<CellElement>>();
        // At least one column, so the image is never zero pixels wide.
        int columns = 1;
        int rows = 0;
        for (int i = 0; i < book.getReportCount(); i++) {
            List<CellElement> cells = new ArrayList<CellElement>();
            int reportRows = 0;
            for (Iterator it = book.getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement cell = (CellElement) it.next();
                cells.add(cell);
                columns = Math.max(columns, cell.getColumn() + cell.getColumnSpan());
                reportRows = Math.max(reportRows, cell.getRow() + cell.getRowSpan());
            }
            reports.add(cells);
            // Reports stack downwards, so their row counts add up, while the column count is the
            // widest report's.
            rows += reportRows;
        }
        // The extra pixel fits the right and bottom borders, drawn at x+w and y+h. At least one
        // row keeps a workbook without cells drawable, because a zero-height image is rejected.
        BufferedImage image = new BufferedImage(columns * cellWidth + 1, Math.max(rows, 1) * cellHeight + 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            // A TYPE_INT_RGB image starts black, so it is filled white first.
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.round(FONT_SIZE * scale)));
            int top = 0;
            for (List<CellElement> cells : reports) {
                int reportRows = 0;
                for (CellElement cell : cells) {
                    int x = cell.getColumn() * cellWidth;
                    // Each report's rows are offset by the rows of the reports above it.
                    int y = (top + cell.getRow()) * cellHeight;
                    int w = cell.getColumnSpan() * cellWidth;
                    int h = cell.getRowSpan() * cellHeight;
                    g.setColor(Color.LIGHT_GRAY);
                    g.drawRect(x, y, w, h);
                    g.setColor(Color.BLACK);
                    // Clipping keeps long text inside its box; the clip is reset so the next
                    // border is drawn in full.
                    g.setClip(x, y, w, h);
                    // The baseline sits above the box bottom by the font's descent plus 2 pixels.
                    g.drawString(GeneralUtils.objectToString(cell.getValue()), x + 2, y + h - g.getFontMetrics().getDescent() - 2);
                    g.setClip(null);
                    reportRows = Math.max(reportRows, cell.getRow() + cell.getRowSpan());
                }
                top += reportRows;
            }
        } finally {
            g.dispose();
        }
        // ImageIO returns false when no writer handles the format name; this is raised as an error
        // rather than leaving the stream empty.
        if (!ImageIO.write(image, type, out)) {
            throw new IOException("No image writer for " + type);
        }
    }
}
