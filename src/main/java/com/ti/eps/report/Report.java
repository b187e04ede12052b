package com.ti.eps.report;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.ResourceBundle;

/**
 * Base of the printed reports: a Pageable that keeps the page format, resources, detail name and
 * assessment title it is given. Subclasses lay out and print the pages.
 */
public abstract class Report implements Pageable {
    private PageFormat pageFormat;

    private ResourceBundle resources;

    private String detailName = "";

    private String assessmentTitle = "";

    public Report(PageFormat pageFormat, ResourceBundle resources) {
        this.pageFormat = pageFormat;
        this.resources = resources;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }
}
