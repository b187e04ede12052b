package com.ti.eps.util.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Prints the table in page-sized slices for Report; an offset is the Integer index of the first
 * row on a page.
 */
public class ReportTable extends com.ti.eps.report.ReportTable implements ReportComponent {
    public static final int FIRST_HEADER_HEIGHT = 60;

    public static final int HEADER_HEIGHT = 60;

    public static final int FOOTER_HEIGHT = 36;

    private ReportTableCellRenderer reportTableCellRenderer;

    private boolean showTableHeader = true;

    private static final Logger LOG = Logger.getLogger(ReportTable.class.getName());

    private Dimension printAreaInitial;

    public ReportTable(TableModel model) {
        this(model, null);
    }

    public ReportTable(TableModel model, ReportTableCellRenderer cellRenderer) {
        super(model);
        this.reportTableCellRenderer = cellRenderer != null ? cellRenderer : new ReportTableCellRenderer();
        tableHeader.setDefaultRenderer(reportTableCellRenderer);
        tableHeader.setBackground(Color.WHITE);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        setShowGrid(false);
    }

    @Override
    public void setModel(TableModel dataModel) {
        super.setModel(dataModel);
        // The table is only printed, so it stops listening for model changes
        dataModel.removeTableModelListener(this);
    }

    // Flag to indicate if the table header is visible
    public void setTableHeaderVisible(boolean show) {
        this.showTableHeader = show;
    }

    public boolean isTableHeaderVisible() {
        return showTableHeader;
    }

    // Maps of rows indices to Boolean flags defining if that row is to be
    // showing
    // if a row isn't in the map it is assumed to be set to showing with the
    // preferred height
    private Map<Integer, Boolean> showingRows = new HashMap<Integer, Boolean>();

    /**
     * The map holds only rows hidden at some point. A row never hidden stays out of it, which
     * means showing at its preferred height.
     */
    public void setRowShowing(int row, boolean showing) {
        Boolean rowShowing = showingRows.get(row);
        if (rowShowing == null) {
            // not in the map, so only record the row when it is hidden
            if (!showing) {
                showingRows.put(row, false);
            }
        } else {
            showingRows.put(row, showing);
        }
    }

    public void setRowHeights() {
        TableModel model = getModel();
        int numRows = model.getRowCount();

        for (int row = 0; row < numRows; ++row) {
            Boolean showing = showingRows.get(row);
            int rowHeight = (showing == null || showing) ? getPreferredRowHeight(row) : 1;
            setRowHeight(row, rowHeight);
        }
    }

    /**
     * Caps every row at max so no single row is taller than a page body.
     */
    public void setRowHeights(int max) {
        TableModel model = getModel();
        int numRows = model.getRowCount();

        for (int row = 0; row < numRows; ++row) {
            Boolean showing = showingRows.get(row);
            // Hidden rows get 1 here, the smallest height JTable.setRowHeight accepts.
            int rowHeight = (showing == null || showing) ? getPreferredRowHeight(row) : 1;

            if (rowHeight < max) {
                setRowHeight(row, rowHeight);
            } else {
                setRowHeight(row, max);
            }
        }
    }

    /**
     * Starts from the default row height plus spacing and insets, then takes the tallest cell
     * whose component is a ReportTableCellRenderer; other cells keep the default. The text width
     * is the column width minus insets, spacing and 4. For example, 100 with 1-pixel spacing and
     * no insets gives 95.
     */
    public int getPreferredRowHeight(int row) {
        int numCols = getColumnCount();
        Dimension cellSpacing = getIntercellSpacing();
        Insets insets = getInsets();
        int rowHeight = getRowHeight() + cellSpacing.height + insets.top + insets.bottom;
        TableColumnModel colModel = getColumnModel();
        TableModel model = getModel();

        for (int col = 0; col < numCols; ++col) {

            // get column width... excluding insets
            int width = colModel.getColumn(col).getWidth();
            width = width - insets.left - insets.right - cellSpacing.width - 4;

            // get renderer and assign value to renderer
            TableCellRenderer rend = getCellRenderer(row, col);
            Object value = model.getValueAt(row, col);
            Component comp = rend.getTableCellRendererComponent(this, value, false, false, row, col);

            // if the renderer is for the report, then continue
            if (comp instanceof ReportTableCellRenderer) {
                ReportTableCellRenderer rtcr = (ReportTableCellRenderer) comp;
                int prefHeight = rtcr.getPreferredHeight(width);
                prefHeight += cellSpacing.height + insets.top + insets.bottom;
                rowHeight = Math.max(rowHeight, prefHeight);
            } // if
        } // for
        return rowHeight;
    }

    @Override
    public TableCellRenderer getDefaultRenderer(Class columnClass) {
        return reportTableCellRenderer;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return reportTableCellRenderer;
    }

    /**
     * Called to get the index of the row that starts the next page, offset is the first row that begins on this page
     * after any rows from a previous page were displayed
     */
    public Object getNextPageOffset(PageFormat pageFormat, Object offset, Dimension printArea) {
        // Side effects: sizes the table to the print area width and its row heights, refits the
        // columns, and caps row heights so that the column header and a capped row fit on an empty
        // page. It also shrinks printArea.height by the space used.
        // Returns the first row of the next page, or null when the rest fits.
        int compOffsetRow = (offset != null) ? ((Integer) offset).intValue() : 0;
        int nextOffsetRow = compOffsetRow;
        int numRows = getRowCount();

        Dimension prefSize = getPreferredSize();
        prefSize.width = printArea.width;
        setSize(prefSize);
        sizeColumnsToFit(-1);

        // Find the maximum table width to be printed
        int tableWidth = getWidth();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Table size width:" + tableWidth);
        }

        // Set header boundaries
        JTableHeader th = getTableHeader();
        prefSize.height = th.getPreferredSize().height;
        th.setSize(prefSize);
        int thHeight = isTableHeaderVisible() ? th.getHeight() : 0;
        setRowHeights((int) (pageFormat.getImageableHeight() - HEADER_HEIGHT - FOOTER_HEIGHT) - thHeight - 1);
        setSize(printArea.width, getPreferredSize().height);

        // A strict comparison, as in printReport: the header and the first row must fit with room
        // to spare.
        if ((thHeight + getRowHeight(compOffsetRow)) < printArea.height) { // Include the Header and the first row on the page
            if (isTableHeaderVisible()) {
                printArea.height -= thHeight; // Assign remaining space on the page for further table data
            }
            // Count the rows that fit in the remaining space of the page
            for (int i = compOffsetRow; i < getRowCount(); ++i) {
                int rowHeight = getRowHeight(i);
                // A row exactly as tall as the space left goes to the next page.
                if (rowHeight >= printArea.height) {
                    break;
                }
                printArea.height -= rowHeight;
                ++nextOffsetRow;
            }
        } // If the header and the first row don't fit, skip the row only
          // when it is taller than a whole page
        else {
            // A row that fits on a whole page is moved intact to the next page by returning the
            // same offset. Only a row taller than the page is skipped, and it uses up the area.
            // With rows capped to fit under the column header, that does not happen.
            int dataHeight = thHeight + getRowHeight(compOffsetRow);
            if (dataHeight > pageFormat.getImageableHeight()) {
                ++nextOffsetRow;
                printArea.height -= printArea.height;
            }
        }
        // An offset of 0 comes back as Integer 0, not null, so Report still moves the table to a
        // new page.
        return (nextOffsetRow >= 0 && nextOffsetRow < numRows) ? new Integer(nextOffsetRow) : null;
    }

    /**
     * Helper method that actually prints the table data
     */
    public void printReport(Graphics2D graphics, Object offset, int pageIndex) {
        int prevRowsHeight;
        int curRowsHeight;
        int remainingHeight;
        int rowHeight;
        int tableWidth;
        // Uses the same fit tests as getNextPageOffset and relies on the sizes it set, so each
        // page prints exactly the rows paginated for it.
        int compOffsetRow = (offset != null) ? ((Integer) offset).intValue() : 0;
        Rectangle bounds = graphics.getClipBounds();

        // Find the maximum table width to be printed
        tableWidth = getWidth();

        // Set header boundaries
        JTableHeader th = getTableHeader();
        int thHeight = isTableHeaderVisible() ? th.getHeight() : 0;

        // Print only if the header and at least one row fit on the page
        if ((thHeight + getRowHeight(compOffsetRow)) < bounds.height) {
            remainingHeight = bounds.height;

            // Paint the header at the top of the page
            if (isTableHeaderVisible()) {
                // The header and the body are both shifted 1 pixel right so their columns line up.
                graphics.translate(1, 0);
                th.print(graphics);
                graphics.translate(-1, thHeight);
                remainingHeight -= thHeight;
            }

            prevRowsHeight = 0;
            curRowsHeight = 0;
            for (int i = 0; i < getRowCount(); ++i) {
                rowHeight = getRowHeight(i);
                if (i < compOffsetRow) {
                    // Rows before the offset are summed to shift the table up. For example, offset
                    // 3 with 20-pixel rows moves it up 60, so row 3 lands under the header.
                    prevRowsHeight += rowHeight;
                } else {
                    if ((curRowsHeight + rowHeight) >= remainingHeight) {
                        break;
                    }
                    curRowsHeight += rowHeight;
                }
            }

            // Set clip size and translate origin
            graphics.setClip(0, 0, Math.min(tableWidth + 1, bounds.width), curRowsHeight);
            graphics.translate(0, -prevRowsHeight);
            graphics.translate(1, 0);
            this.print(graphics);
            // Leaves the origin 1 pixel below the printed rows and the clip at the space left, so
            // the next component on the page draws underneath.
            graphics.translate(-1, prevRowsHeight + curRowsHeight + 1);

            // Set clip size to remaining size

            graphics.setClip(0, 0, bounds.width, remainingHeight - curRowsHeight);
        }
    }
}
