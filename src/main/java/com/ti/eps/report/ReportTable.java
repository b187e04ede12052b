package com.ti.eps.report;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Base of the printed tables: a JTable of the given model.
 */
public class ReportTable extends JTable {
    public ReportTable(TableModel model) {
        super(model);
    }
}
