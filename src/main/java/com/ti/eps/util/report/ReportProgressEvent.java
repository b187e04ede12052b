package com.ti.eps.util.report;

/**
 * A step of pagination: type -4 with progress -1 at the start and -2 at the end, type -3 with the
 * number of pages so far.
 */
public class ReportProgressEvent {
    private final int type;

    private final int progress;

    public ReportProgressEvent(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
