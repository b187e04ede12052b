/*
 * Tests how ReportTable splits across the pages of a Report by printing every page and recording
 * the text each renderer paints. RecordingRenderer appends to the shared painted list, and
 * printPages clears it before each page, so each inner list holds one page's column names and
 * cells in paint order. sizedTable fixes row heights so page breaks fall at known points.
 * assertEachRowOnce checks that no row is lost or repeated across pages.
 */
package com.ti.eps.util.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ReportTableTest {
    /** The body of a page of new PageFormat(): imageable height 648 less header 60 and footer 36. */
    private static final int BODY = 552;

    /** The texts painted, cells and column names alike, in the order they were painted. */
    private final List<String> painted = new ArrayList<String>();

    /**
     * Records the text just before painting it. Column names pass through here too, so the header
     * shows up in the list.
     */
    private class RecordingRenderer extends ReportTableCellRenderer {
        @Override
        public void paint(Graphics g) {
            painted.add(getText());
            super.paint(g);
        }
    }

    /** A one-column table named column whose rows read column0, column1, ... */
    private DefaultTableModel model(String column, int rows) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { column }, 0);
        for (int i = 0; i < rows; i++) {
            model.addRow(new Object[] { column + i });
        }
        return model;
    }

    private ReportTable table(String column, int rows) {
        return new ReportTable(model(column, rows), new RecordingRenderer());
    }

    /** A table whose rows take the given heights, in pixels. */
    private ReportTable sizedTable(String column, final int... heights) {
        return new ReportTable(model(column, heights.length), new RecordingRenderer()) {
            @Override
            public int getPreferredRowHeight(int row) {
                // Replaces the measured height, so a row takes exactly heights[row] pixels
                // whatever its text.
                return heights[row];
            }
        };
    }

    private List<List<String>> printPages(Report report) throws Exception {
        List<List<String>> pages = new ArrayList<List<String>>();
        // The page count is taken once, then each page is printed in order on a fresh Letter-sized
        // image.
        int numPages = report.getNumberOfPages();
        for (int i = 0; i < numPages; i++) {
            // painted is shared by every renderer, so clearing it here keeps each list to one
            // page.
            painted.clear();
            ReportTest.printPage(report, i, new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB));
            pages.add(new ArrayList<String>(painted));
        }
        return pages;
    }

    private static void assertEachRowOnce(String column, int rows, List<List<String>> pages) {
        List<String> all = new ArrayList<String>();
        for (List<String> page : pages) {
            all.addAll(page);
        }
        for (int i = 0; i < rows; i++) {
            // Exactly once: a row missing from every page fails, and so does a row repeated at a
            // page break.
            assertEquals(1, Collections.frequency(all, column + i), column + i + " in " + pages);
        }
    }

    @Test
    void splitsTableAcrossPagesWithColumnHeaderOnEach() throws Exception {
        List<List<String>> pages = printPages(ReportTest.report(table("r", 100)));
        assertTrue(pages.size() > 1, "pages: " + pages.size());
        assertEachRowOnce("r", 100, pages);
        for (List<String> page : pages) {
            // The column name leads every page, so the header is repainted above the rows after
            // each break.
            assertEquals("r", page.get(0));
        }
    }

    @Test
    void tableOnOnePagePrintsRowsThatGrewWhenSized() throws Exception {
        List<List<String>> pages = printPages(ReportTest.report(table("r", 20)));
        assertEquals(1, pages.size());
        assertEachRowOnce("r", 20, pages);
    }

    @Test
    void tableBelowAnotherLosesNoRowInTheSpaceLeft() throws Exception {
        // The single row leaves exactly 20 pixels of the 552-pixel body, which is the height of
        // the second table's first row. Hiding both headers keeps header height out of that sum.
        ReportTable first = sizedTable("a", BODY - 20);
        ReportTable second = sizedTable("b", 20, 20);
        first.setTableHeaderVisible(false);
        second.setTableHeaderVisible(false);
        List<List<String>> pages = printPages(ReportTest.report(first, second));
        assertEachRowOnce("a", 1, pages);
        assertEachRowOnce("b", 2, pages);
    }

    @Test
    void rowTallerThanPageIsCutToOnePageAndPaginationEnds() throws Exception {
        int[] heights = new int[40];
        Arrays.fill(heights, 20);
        // Row 5, at 3000 pixels, is far taller than the 552-pixel body, so it can never fit whole
        // on a page.
        heights[5] = 3000;
        Report report = ReportTest.report(sizedTable("r", heights));
        // Without an end, pagination would count pages forever; stop it well past the pages needed.
        report.addReportProgressListener(e -> Report.setCancelReport(e.getProgress() > 100));

        List<List<String>> pages = printPages(report);
        // The flag stays false, so pagination ended on its own before the progress passed 100.
        assertFalse(Report.isCancelReport());
        // Page two holds only the header and the tall row, cut to fit. The rows before it stay on
        // page one.
        assertEquals(List.of("r", "r5"), pages.get(1));
        assertEachRowOnce("r", 40, pages);
    }

    @Test
    void hiddenRowAndHiddenColumnHeader() throws Exception {
        ReportTable table = table("r", 5);
        // A hidden row is resized to 1 pixel rather than removed, so its text is still painted
        // once.
        table.setRowShowing(3, false);
        table.setRowHeights();
        assertEquals(1, table.getRowHeight(3));

        table.setTableHeaderVisible(false);
        List<List<String>> pages = printPages(ReportTest.report(table));
        // Paginating for print must leave the hidden row's height at 1.
        assertEquals(1, table.getRowHeight(3));
        // With the header hidden, the column name is never painted.
        assertFalse(pages.get(0).contains("r"));
        assertEachRowOnce("r", 5, pages);
    }
}
