/*
 * Reads a tab-separated table and prints it as a report into a PostScript file, then prints the
 * page count. The first line gives the column names of a DefaultTableModel, and each later line
 * becomes one row. The model is wrapped in a ReportTable and added to a Report built on the
 * default page format and the report resource bundle. The printer job is pointed at a PostScript
 * stream on the output file before the report is set as its Pageable and printed.
 */
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.table.DefaultTableModel;

import com.ti.eps.util.report.Report;
import com.ti.eps.util.report.ReportTable;

/**
 * Prints a tab-separated file, whose first line names the columns, as a report to a PostScript file.
 */
public class PrintReport {
    public static void main(String[] args) throws Exception {
        // Three arguments are needed: the input file, the output file and the detail name. With
        // fewer, only the usage line is printed.
        if (args.length < 3) {
            System.out.println("usage: java -cp target/classes example/PrintReport.java TABLE.tsv OUT.ps DETAIL-NAME");
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(args[0]));
        // Splitting the header on tabs gives one column per field, so "Student\tScore" yields two
        // columns.
        DefaultTableModel model = new DefaultTableModel(lines.get(0).split("\t"), 0);
        for (String line : lines.subList(1, lines.size())) {
            // DefaultTableModel pads a short row with nulls and drops fields beyond the column
            // count.
            model.addRow(line.split("\t"));
        }

        PrinterJob job = PrinterJob.getPrinterJob();
        Report report = new Report(job.defaultPage(), ResourceBundle.getBundle("com.ti.eps.util.report.Report"));
        report.addReportComponent(new ReportTable(model));
        report.setDetailName(args[2]);

        try (OutputStream out = new FileOutputStream(args[1])) {
            // Takes the first stream print service that can write a Pageable as PostScript to out.
            // Printing inside the try closes the file only after the job ends.
            job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out));
            job.setPageable(report);
            job.print();
        }
        System.out.println("Printed " + report.getNumberOfPages() + " pages to " + args[1]);
    }
}
