/*
 * Checks that the renderer's preferred height follows word wrapping. A short word sets the
 * one-line height, and a long sentence keeps that height at 1000 pixels wide but needs at least
 * three lines at 100.
 */
package com.ti.eps.util.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ReportTableCellRendererTest {
    @Test
    void preferredHeightGrowsAsTextWrapsAtWords() {
        JTable table = new JTable(1, 1);
        ReportTableCellRenderer renderer = new ReportTableCellRenderer();
        renderer.getTableCellRendererComponent(table, "Good", false, false, 0, 0);
        int oneLine = renderer.getPreferredHeight(100);

        // The renderer keeps the last text it was given, so getPreferredHeight now measures this
        // sentence.
        renderer.getTableCellRendererComponent(table, "Good start, but two questions were left unfinished", false, false, 0, 0);
        assertEquals(oneLine, renderer.getPreferredHeight(1000));
        assertTrue(renderer.getPreferredHeight(100) >= 3 * oneLine);
    }
}
