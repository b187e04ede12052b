package com.ti.eps.util.report;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's or a column name's text in the table's font, wrapped at words within the column.
 */
public class ReportTableCellRenderer extends JTextArea implements TableCellRenderer {
    public ReportTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setFont(table.getFont());
        setText(value != null ? value.toString() : "");
        // Sized to its column, so a column header asking for the preferred size gets the wrapped height
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        return this;
    }

    /**
     * The height that the current text needs when wrapped at width.
     */
    public int getPreferredHeight(int width) {
        setSize(width, Short.MAX_VALUE);
        return getPreferredSize().height;
    }
}
