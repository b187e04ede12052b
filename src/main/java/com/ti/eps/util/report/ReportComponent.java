package com.ti.eps.util.report;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * A part of a Report that can be split across pages.
 */
public interface ReportComponent {
    /**
     * Fits the component from offset (null for its start) into printArea, shrinking printArea by
     * the space used. Returns where the next page resumes, or null when the rest fits.
     */
    Object getNextPageOffset(PageFormat pageFormat, Object offset, Dimension printArea);

    /**
     * Prints the component from offset into the clip of graphics.
     */
    void printReport(Graphics2D graphics, Object offset, int pageIndex);
}
