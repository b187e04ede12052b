/*
 * Tests a Report's pagination, page printing, titles and progress events with a Student/Score
 * table on a default PageFormat. printPage prints one page onto a white image. inked scans rows of
 * pixels for any non-white pixel, so the tests can check that the header, body and footer bands
 * are drawn and that the margins stay blank. The cancel flag is static, so clearCancel resets it
 * after each test.
 */
package com.ti.eps.util.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReportTest {

    /** A Letter page with 1-inch margins: the imageable area runs from 72 to 720 down the page. */
    static Report report(ReportComponent... components) {
        // Components are added in argument order.
        Report report = new Report(new PageFormat(), ResourceBundle.getBundle("com.ti.eps.util.report.Report"));
        for (ReportComponent component : components) {
            report.addReportComponent(component);
        }
        return report;
    }

    static ReportTable table(int rows) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Student", "Score" }, 0);
        for (int i = 0; i < rows; i++) {
            model.addRow(new Object[] { "Student " + i, i });
        }
        return new ReportTable(model);
    }

    /** Prints a page on a white Letter-sized image, returning what print answered. */
    static int printPage(Report report, int pageIndex, BufferedImage image) throws Exception {
        Graphics2D graphics = image.createGraphics();
        // Filling the image white first means any non-white pixel found later was drawn by print.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        // Uses the Printable and PageFormat the report gives for this index, as a print job would.
        int result = report.getPrintable(pageIndex).print(graphics, report.getPageFormat(pageIndex), pageIndex);
        graphics.dispose();
        return result;
    }

    private static boolean inked(BufferedImage image, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The mask drops the alpha byte, so only the RGB color is compared with white.
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @AfterEach
    void clearCancel() {
        // Without this reset, a cancellation set in one test would cut pagination short in the
        // next.
        Report.setCancelReport(false);
    }

    @Test
    void printsEachPageWithHeaderFooterAndBodyThenNoSuchPage() throws Exception {
        Report report = report(table(100));
        report.setDetailName("Unit 3");
        int pages = report.getNumberOfPages();
        assertTrue(pages > 1, "pages: " + pages);

        for (int i = 0; i < pages; i++) {
            BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            assertEquals(Printable.PAGE_EXISTS, printPage(report, i, image));
            // The bands follow the page: the header runs 72 to 132, the body 132 to 684 (552
            // pixels), and the footer 684 to 720. Above 72 and below 720 are the margins.
            assertTrue(inked(image, 72, 132), "header on page " + i);
            assertTrue(inked(image, 132, 684), "body on page " + i);
            assertTrue(inked(image, 684, 720), "footer on page " + i);
            assertTrue(!inked(image, 0, 72) && !inked(image, 720, 792), "margins on page " + i);
        }
        BufferedImage past = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        // The index one past the last page answers NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, printPage(report, pages, past));
    }

    @Test
    void pageTitleIsTheAssessmentTitleOrTheDetailNameWithPageNumbers() {
        Report report = report(table(100));
        // With no detail name, the title is the plain "Assessment Report" without page numbers.
        assertEquals("Assessment Report", report.getPageTitle(0));

        report.setDetailName("Unit 3");
        // Page index 1 is titled as page 2, because numbering counts from one.
        assertEquals("Unit 3 (Page 2 of " + report.getNumberOfPages() + ")", report.getPageTitle(1));
    }

    @Test
    void progressEventsFollowPaginationUntilCancelled() {
        List<String> events = new ArrayList<String>();
        Report report = report(table(100));
        report.addReportProgressListener(e -> events.add(e.getType() + ":" + e.getProgress()));
        int pages = report.getNumberOfPages();

        List<String> expected = new ArrayList<String>();
        // A full run sends a start event (-4, -1), then one -3 event per page counting from 1 to
        // the total, then an end event (-4, -2).
        expected.add("-4:-1");
        for (int i = 1; i <= pages; i++) {
            expected.add("-3:" + i);
        }
        expected.add("-4:-2");
        assertEquals(expected, events);

        events.clear();
        Report cancelled = report(table(100));
        cancelled.addReportProgressListener(e -> {
            events.add(e.getType() + ":" + e.getProgress());
            // Cancelling at the first page event stops pagination after one page, and no end event
            // is sent.
            Report.setCancelReport(e.getType() == -3);
        });
        assertEquals(1, cancelled.getNumberOfPages());
        assertEquals(List.of("-4:-1", "-3:1"), events);
    }
}
