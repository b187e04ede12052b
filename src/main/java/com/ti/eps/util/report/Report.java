/*
 * Splits a list of report components into printed pages and prints each page with a header strip,
 * a footer strip and a body area. Components are added with addReportComponent. getNumberOfPages
 * or getPrintable then runs repaginate, which asks each component how much of it fits. For every
 * page it records the first component and the offset inside it where printing starts. At print
 * time, print clips the page into its three areas and calls printHeader, printFooter and
 * printBody, and printBody uses those page records to call each component's printReport. Progress
 * goes to registered listeners, and a static cancel flag shared by every instance stops pagination
 * early.
 */
package com.ti.eps.util.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Report extends com.ti.eps.report.Report {

    private static final Logger LOGGER = Logger.getLogger(Report.class.getName());

    /**
     * ReportProgressListener objects, notified in the order they were added.
     */
    private List listeners = new ArrayList();

    /**
     * Points reserved at the bottom of each page; repaginate and print both subtract it, so
     * pagination and printing agree on the body height.
     */
    private static final int PAGE_FOOTER_HEIGHT = 36;

    /**
     * Points reserved at the top of each page for printHeader; used the same way as the footer
     * height.
     */
    private static final int HEADER_HEIGHT = 60;

    private PageFormat rPageFormat;

    /**
     * Page format used by the last pagination; getNumberOfPages compares it with rPageFormat to
     * decide whether to paginate again.
     */
    private PageFormat rLastPageFormat;

    private List rComponents = new ArrayList();

    /**
     * Entry i is the index in rComponents of the first component printed on page i.
     */
    private List rPageComponentIndex = new ArrayList();

    /**
     * Entry i is the offset handed to that first component on page i; null means the component
     * starts from its beginning.
     */
    private List rComponentOffsets = new ArrayList();

    private boolean rItemDataIncluded;

    /**
     * Title, detail name and other text keyed by string; setAttributes replaces the whole map, and
     * getPageTitle reads from whichever map is current.
     */
    private Map rAttributes;

    /**
     * Static, so one cancel request affects pagination of every Report instance.
     */
    private static boolean rCancelReport = false;

    /**
     * Zero means the pages must be computed again before they are used.
     */
    private int rNumPages = 0;

    private String assessmentTitle = ""; // the title of the assessment

    private String detailString = "";

    private ResourceBundle resources;

    private static final Font TI_UNI_10 = new Font("TI Uni", Font.PLAIN, 10);

    private static final Font TI_UNI_12 = new Font("TI Uni", Font.PLAIN, 12);

    public Report(PageFormat pageFormat, ResourceBundle resources) {
        super(pageFormat, resources);
        this.resources = resources;
        rPageFormat = pageFormat;
        this.rLastPageFormat = pageFormat;

        this.rAttributes = new HashMap();
        // If the bundle lacks "title", getResourceString yields "###", not the empty default.
        rAttributes.put("ReportTitle", getResourceString("title", ""));
        // Creating a report clears any cancel request left by an earlier report.
        rCancelReport = false;
        setAssessmentTitle(getResourceString("title", ""));
    }

    /**
     * A missing key returns "###". The default is returned only when some other Throwable occurs,
     * such as a NullPointerException when resources is null.
     */
    private String getResourceString(String key, String defaultValue) {
        String value = defaultValue;

        try {
            value = resources.getString(key);
        } catch (MissingResourceException mre) {
            value = "###";
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return value;
    }

    protected int getHeaderHeight() {
        return HEADER_HEIGHT;
    }

    protected Font getNormalFont() {
        return TI_UNI_10;
    }

    protected Font getLargeFont() {
        return TI_UNI_12;
    }

    /**
     * Swaps the font in only to read its metrics, then restores it, so the caller's graphics keeps
     * its font.
     */
    private FontMetrics getFontMetrics(Font font, Graphics graphics) {
        Font oldFont = graphics.getFont();
        graphics.setFont(font);
        FontMetrics fm = graphics.getFontMetrics();
        graphics.setFont(oldFont);
        return fm;
    }

    /**
     * Draws the detail name at the bottom-left of the current clip, which is the header strip
     * during print. Pages after the first get a "(Continued...)" suffix.
     */
    private void printDetailName(Graphics2D graphics, int pageIndex) {
        String detailName = getDetailName();
        if (detailName != null && detailName.length() > 0) {
            if (pageIndex > 0) {
                detailName = detailName + " (Continued...)";
            } // if

            // Define fonts and get font metrics
            Font fontLarge = getLargeFont();
            FontMetrics fmLarge = getFontMetrics(fontLarge, graphics);

            graphics.setPaint(Color.BLACK);

            // get print area bounds
            graphics.setFont(fontLarge);
            Rectangle clipBounds = graphics.getClipBounds();

            // The baseline is lifted by the descent so descenders stay inside the clip; for
            // example, clip y 0, height 60 and descent 3 give a baseline at 57.
            int fontY = clipBounds.y + clipBounds.height - fmLarge.getDescent();

            graphics.drawString(detailName, clipBounds.x, fontY);

        } // if
    }

    /**
     * Draws three rows: name left and date right, then the assessment title right, then a rule
     * across the width. For example, an ascent of 10 gives a row advance of 20, so the rows sit at
     * y 10, 30 and 50, and the detail name is drawn below them.
     */
    protected void printHeader(Graphics2D graphics, int pageIndex) {
        String nameString = getResourceString("Report.document.studentName.text", "Name: _______________________________");
        String dateString = getResourceString("Report.document.date.text", "Date: ___________");
        String documentTitleString = getAssessmentTitle();

        // get font and metrics
        Font fontNormal = getNormalFont();
        FontMetrics fmNormal = getFontMetrics(fontNormal, graphics);
        graphics.setFont(fontNormal);
        graphics.setPaint(Color.BLACK);

        // initialize
        int rowSpacing = 10;
        // The width comes from the header clip that print sets before calling here.
        int maxX = (int) graphics.getClip().getBounds().getMaxX();

        // first row of heading
        int minY = fmNormal.getAscent();
        int rowAdvance = minY + rowSpacing;
        int stringX = 0;
        int stringY = minY;

        // draw the student's name on the left
        if (nameString != null) {
            stringX = 0;
            graphics.drawString(nameString, stringX, stringY);
        }

        // draw the date on the right
        if (dateString != null) {
            stringX = maxX - fmNormal.stringWidth(dateString);
            graphics.drawString(dateString, stringX, stringY);
        }

        // second row of heading
        stringY += rowAdvance;

        // draw the assessment title on the right
        if (documentTitleString != null && documentTitleString.length() > 0) {
            stringX = maxX - fmNormal.stringWidth(documentTitleString);
            graphics.drawString(documentTitleString, stringX, stringY);
        }

        // third row of heading is a line that spans the width of the print area
        stringY += rowAdvance;
        stringX = 0;
        graphics.drawLine(stringX, stringY, maxX, stringY);

        printDetailName(graphics, pageIndex);
    }

    public String getDetailName() {
        return detailString;
    }

    /**
     * Stores the name in the superclass, in rAttributes for getPageTitle, and in the field read by
     * the header.
     */
    @Override
    public void setDetailName(String detailString) {
        super.setDetailName(detailString);
        rAttributes.put("DetailName", detailString);
        this.detailString = detailString;
    }

    @Override
    public void setAssessmentTitle(String assessmentTitle) {
        super.setAssessmentTitle(assessmentTitle);
        rAttributes.put("AssessmentTitle", assessmentTitle);
        this.assessmentTitle = assessmentTitle;
    }

    protected String getAssessmentTitle() {
        return assessmentTitle;
    }

    /**
     * Rebuilds the page records. Each page gets a fresh body area of imageable height minus header
     * and footer, and components share it in turn while reducing its height. A non-null offset
     * from getNextPageOffset ends the page, and that component starts the next page at that
     * offset. Example: component 0 fits and component 1 returns 5, so page 1 starts at component 1
     * with offset 5. If component 1 then returns null and component 2 fits, rNumPages becomes 2.
     */
    private void repaginate() {
        if (!isCancelReport()) {
            // Progress codes: (-4, -1) at the start, (-3, pages so far) after each page, and (-4,
            // -2) at the end. None are sent once the report is cancelled.
            fireUpdateStatus(-4, -1);
        }
        PageFormat pf = rPageFormat;
        int numComps = rComponents.size();
        rPageComponentIndex.clear();
        rComponentOffsets.clear();
        int pageIndex = 0;
        int compIndex = 0;
        Object offset = null;
        ReportComponent component = null;

        // the outer while loop indicates pages being added to the report
        while (compIndex < numComps && !isCancelReport()) {
            // Both lists were just cleared and pageIndex grows by one per page, so the indexed add
            // appends.
            rPageComponentIndex.add(pageIndex, new Integer(compIndex));
            rComponentOffsets.add(pageIndex, offset);
            // The casts drop fractional points.
            Dimension printArea = new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight());
            printArea.height -= HEADER_HEIGHT;
            printArea.height -= PAGE_FOOTER_HEIGHT;

            // the inner while loop indicates components being added to each page
            while (!isCancelReport()) {
                component = (ReportComponent) rComponents.get(compIndex);
                offset = component.getNextPageOffset(pf, offset, printArea);
                if (offset != null) {
                    LOGGER.fine(String.format("Component %d didn't entirely fit, putting on next page", compIndex));
                    break;
                }
                compIndex++;
                if (compIndex < numComps) {
                    LOGGER.fine("Component fit and there ARE more components to add to the page");
                } else {
                    LOGGER.fine("Component fit and there ARE NO more components to add to the page");
                    break;
                }
            }
            pageIndex++;
            if (!isCancelReport()) {
                fireUpdateStatus(-3, pageIndex);
            }
        }
        // After a cancel this holds only the pages counted so far. With no components it stays 0,
        // so the next getNumberOfPages call paginates again.
        rNumPages = pageIndex;
        if (!isCancelReport()) {
            fireUpdateStatus(-4, -2);
        }
    }

    protected ResourceBundle getResources() {
        return resources;
    }

    /**
     * Uses the detail name with "(Page n of m)", where m comes from getNumberOfPages and may
     * trigger pagination. Without a detail name it uses the assessment title, and otherwise an
     * empty string.
     */
    public String getPageTitle(int pageIndex) {
        StringBuffer title = new StringBuffer();

        String detailName = (String) rAttributes.get("DetailName");
        if (detailName != null && detailName.length() > 0) {
            int numPages = getNumberOfPages();
            title.append(detailName);
            title.append(" (Page ").append(pageIndex + 1).append(" of ").append(numPages).append(")");
        } else {
            String assessmentTitle = (String) rAttributes.get("AssessmentTitle");
            if (assessmentTitle != null && assessmentTitle.length() > 0) {
                title.append(assessmentTitle);
            }
        }

        return title.toString();
    }

    public void setReportTitle(String reportTitle) {
        rAttributes.put("ReportTitle", reportTitle);
    }

    public void setClassName(String className) {
        rAttributes.put("ClassName", className);
    }

    public void setTeacherName(String teacherName) {
        rAttributes.put("TeacherName", teacherName);
    }

    public void setItemDataIncluded(boolean itemDataIncluded) {
        rItemDataIncluded = itemDataIncluded;
    }

    public boolean isItemDataIncluded() {
        return rItemDataIncluded;
    }

    /**
     * Past the last page this returns Integer.MAX_VALUE; print treats that as no page, and
     * printBody's Math.min clamps it to the last component.
     */
    private int getComponentIndex(int pageIndex) {
        int compIndex = Integer.MAX_VALUE;
        if (pageIndex < rPageComponentIndex.size()) {
            Object compIndexObj = rPageComponentIndex.get(pageIndex);
            if (!(compIndexObj instanceof Integer)) {
                throw new IllegalStateException("Invalid component index");
            }
            compIndex = ((Integer) compIndexObj).intValue();
        }
        return compIndex;
    }

    /**
     * Returns null past the last recorded page, so a component would start from its beginning.
     */
    private Object getComponentOffset(int pageIndex) {
        Object compOffset = null;
        if (pageIndex < rComponentOffsets.size()) {
            compOffset = rComponentOffsets.get(pageIndex);
        }
        return compOffset;
    }

    /**
     * Returns NO_SUCH_PAGE for indices without a page record. Otherwise it moves the origin to the
     * imageable corner and clips the header strip, the footer strip and then the body in turn. The
     * body height matches repaginate; for example, an imageable height of 720 leaves 624.
     */
    private int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Printing page " + pageIndex);
        }
        int compIndex = getComponentIndex(pageIndex);
        if (compIndex < 0 || compIndex >= rComponents.size()) {
            return Printable.NO_SUCH_PAGE; // no more pages for print job!
        } else {
            Graphics2D graphics2D = (Graphics2D) graphics;

            // Initialize font and rendering hints
            graphics2D.setFont(TI_UNI_12);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

            // Translate for convenience of layout calculations!
            graphics.translate((int) format.getImageableX(), (int) format.getImageableY());

            // Get page size
            int width = (int) format.getImageableWidth();
            int height = (int) format.getImageableHeight();

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("page width:" + width + " height:" + height);
            }
            // set clipping area
            graphics.setClip(0, 0, width, height);
            if (LOGGER.isLoggable(Level.FINEST)) {
                // print red lines for debugging, just inside margins
                graphics.setColor(Color.RED);
                graphics.drawLine(0, 0, width - 1, 0);
                graphics.drawLine(0, height - 1, width - 1, height - 1);
                graphics.setColor(Color.BLACK);
            }

            // Calculate page height and where to put header, footer and body
            int headerHeight = HEADER_HEIGHT;
            // Must equal the printArea height computed in repaginate, or components would print a
            // different split than they measured.
            int bodyHeight = height - headerHeight - PAGE_FOOTER_HEIGHT;

            // --------------------------------------
            // print page header
            // --------------------------------------
            graphics.setClip(0, 0, width, headerHeight);
            printHeader(graphics2D, pageIndex);

            // --------------------------------------
            // print page footer (page number and date)
            // --------------------------------------
            graphics.setClip(0, height - PAGE_FOOTER_HEIGHT, width, PAGE_FOOTER_HEIGHT);
            printFooter(graphics2D, pageIndex);

            // --------------------------------------
            // body
            // --------------------------------------
            // Translate down so body is just below header
            graphics.translate(0, headerHeight);

            // Set body bounds
            graphics.setClip(0, 0, width, bodyHeight);

            // For debugging--shows outline of body in light gray
            if (LOGGER.isLoggable(Level.FINEST)) {
                Rectangle clip = graphics.getClipBounds();
                graphics2D.setColor(Color.LIGHT_GRAY);
                graphics2D.drawRoundRect(clip.x, clip.y, clip.width, clip.height, 16, 16);
                graphics2D.setColor(Color.BLACK);
            }

            printBody(graphics2D, pageIndex);
            return Printable.PAGE_EXISTS;
        } // if
    }

    protected void printBody(Graphics2D graphics, int pageIndex) {
        int compIndex = getComponentIndex(pageIndex);
        // The loop includes the component that starts the next page, because it is the one that
        // was split and its first part belongs on this page. On the last page the index clamps to
        // the final component.
        int endCompIndex = Math.min(rComponents.size() - 1, getComponentIndex(pageIndex + 1));
        Object compOffset = getComponentOffset(pageIndex);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Printing body, pageIndex=" + pageIndex + " compIndex=" + compIndex
                    + " endCompIndex=" + endCompIndex);
        }
        for (int i = compIndex; i <= endCompIndex; ++i) {

            ReportComponent curComponent = (ReportComponent) rComponents.get(i);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Printing comp " + curComponent.getClass().getName() + " with " + graphics.getClipBounds());
            }

            // Only the first component gets the stored offset; later ones start from their
            // beginning. ReportTable's printReport moves the origin down after drawing, so the
            // next component follows below it.
            curComponent.printReport(graphics, compOffset, pageIndex);
            compOffset = null;
        } // for
    }

    /**
     * Prints the current date and time (medium date, short time) at the left and "Page n" at the
     * right, with baselines lifted by the descent from the bottom of the footer clip.
     */
    protected void printFooter(Graphics2D graphics, int pageIndex) {

        // get clip height and width
        int maxY = (int) graphics.getClip().getBounds().getMaxY();

        // get date & page strings
        DateFormat dFmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String date = dFmt.format(new Date());
        String page = "Page " + (pageIndex + 1);

        // get font and metrics
        Font fontNormal = TI_UNI_10;
        FontMetrics fmNormal = getFontMetrics(fontNormal, graphics);
        graphics.setFont(fontNormal);

        // draw date on left side
        int fontX = 0;
        // Decreased Y coordinate by the Descent (maxY - fmNormal.getDescent())
        int fontY = maxY - fmNormal.getDescent();
        graphics.drawString(date, fontX, fontY);

        // draw page on right side
        int maxX = (int) graphics.getClip().getBounds().getMaxX();
        int pageLen = fmNormal.stringWidth(page);
        fontX = maxX - pageLen;
        graphics.drawString(page, fontX, fontY);
    }

    /**
     * Zeroing the page count makes the next getNumberOfPages or getPrintable paginate again with
     * the new component.
     */
    public void addReportComponent(ReportComponent component) {
        rNumPages = 0;
        rComponents.add(component);
    }

    public void setAttributes(Map attributes) {
        rAttributes = attributes;
    }

    /**
     * Paginates again when the stored format differs from the last one used, or when no pages are
     * counted.
     */
    public int getNumberOfPages() {
        synchronized (rPageFormat) {
            if (!rPageFormat.equals(rLastPageFormat) || rNumPages == 0) {
                rLastPageFormat = rPageFormat;
                repaginate();
            }
        }
        return rNumPages;
    }

    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        return rPageFormat;
    }

    /**
     * The returned Printable ignores the page index the printing system passes and always prints
     * the page fixed here. It uses the PageFormat passed in at print time. An index without a page
     * gives NO_SUCH_PAGE only when printed.
     */
    public Printable getPrintable(final int pageIndex) throws IndexOutOfBoundsException {
        if (rNumPages == 0) {
            repaginate();
        }
        final int adjustedPageIndex = pageIndex;
        return (new Printable() {
            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                    throws PrinterException {
                return Report.this.print(graphics, pageFormat, adjustedPageIndex);
            } // print
        }); // Printable
    }

    public void addReportProgressListener(ReportProgressListener l) {
        listeners.add(l);
    }

    public void removeReportProgressListener(ReportProgressListener l) {
        listeners.remove(l);
    }

    /**
     * Each listener receives its own new event object carrying the type code and progress value.
     */
    public void fireUpdateStatus(int type, int progress) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ReportProgressListener) it.next()).updateStatus(new ReportProgressEvent(type, progress));
        } // while
    }

    public static boolean isCancelReport() {
        return rCancelReport;
    }

    /**
     * Setting true stops a running or later repaginate between components; the next Report
     * constructed resets it.
     */
    public static void setCancelReport(boolean b) {
        rCancelReport = b;
    }
}
