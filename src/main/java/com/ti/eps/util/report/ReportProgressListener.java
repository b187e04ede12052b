package com.ti.eps.util.report;

/**
 * Told how the pagination of a Report goes.
 */
public interface ReportProgressListener {
    void updateStatus(ReportProgressEvent e);
}
