/*
 * REST endpoints, open to cross-origin requests, that report the active printer and accept PDF
 * print jobs. GET /test returns the name of the PrintService that the desktop window stored in
 * VariableService. POST /print downloads a PDF from an http or https URL and lays every page on
 * paper of the requested width and height with no margins. It then sends the job to that printer
 * with the copy count, media size, normal quality and colour mode. The result flag starts false
 * and turns true only after submission, because failures are logged rather than thrown.
 */
package com.obridex.print.restcontroller;

import com.obridex.print.entity.PuruPrint;
import com.obridex.print.entity.PuruResult;
import com.obridex.print.service.VariableService;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.URL;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrintQuality;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
public class PrintController {

    @Autowired
    VariableService variableService;

    private static final Logger LOG = LoggerFactory.getLogger(PrintController.class);

    @GetMapping("/test")
    public PuruResult testMethod(){
        PuruResult pr = new PuruResult(true);
        // This is the loopback address, not an address reachable from other machines.
        String ipAddress = Inet4Address.getLoopbackAddress().getHostAddress();
        PrintService myPrintService = variableService.getPrintService();
        String returningString = myPrintService.getName() + " is active on " + ipAddress;
        pr.setS(returningString);
        LOG.info(returningString);
        return pr;

    }

    @PostMapping("/print")
    public PuruResult print(@RequestBody PuruPrint print) throws IOException, PrinterException {
        PuruResult pr = new PuruResult(false);

        try{

            LOG.info("Print Job received for documentUrl: {}",print.getUrl());

            Chromaticity chromaticity;
            // A true flag selects colour printing; false selects monochrome.
            if(print.getColored()) chromaticity = Chromaticity.COLOR;
            else chromaticity = Chromaticity.MONOCHROME;

            String url = print.getUrl();
            // Only spaces are escaped, so "a b.pdf" becomes "a%20b.pdf"; any other unsafe
            // character reaches the URL constructor as it stands.
            if(url.contains(" ")) url = url.replace(" ", "%20");
            URL u = new URL(url);
            // matches tests the whole protocol string, so only "http" and "https" pass, and file:
            // or ftp: URLs are rejected before any stream is opened.
            if(!u.getProtocol().matches("https?")) throw new IOException("Not an http(s) URL: " + url);
            PDDocument document;
            // The download stream closes once loading finishes, while the loaded document stays
            // open until printing is done.
            try(InputStream in = u.openStream()){
                document = Loader.loadPDF(in);
            }

            PrintService myPrintService = variableService.getPrintService();

            LOG.info("Print Job initiating on {} for documentUrl: {}",myPrintService.getName(), url);

            // Send print job to the selected printer
            PrinterJob job = PrinterJob.getPrinterJob();
            Paper paper = new Paper();
            // Paper sizes are in points of 1/72 inch, so A4 is about 595 by 842.
            paper.setSize(print.getWidth(), print.getHeight());
            // The imageable area spans the whole sheet, so no margin is reserved around the
            // content.
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());

            // custom page format
            PageFormat pageFormat = new PageFormat();
            pageFormat.setPaper(paper);

            // override the page format
            Book book = new Book();
            // A single PDFPrintable renders every page, and the page count tells the Book how many
            // indexes to request, each with the same format.
            book.append(new PDFPrintable(document), pageFormat, document.getNumberOfPages());
            job.setPageable(book);

            job.setPrintService(myPrintService);
            PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();

            // The Copies constructor rejects values below 1 with IllegalArgumentException, which
            // the general catch logs, leaving the result false.
            pras.add(new Copies(print.getCopies()));
            pras.add(print.resolvePageSize());
            pras.add(PrintQuality.NORMAL);
            pras.add(chromaticity);

            job.print(pras);
            document.close();

            LOG.info("Print Job submitted successfully on {}",myPrintService.getName());
            pr.setB(true);

        }catch(PrinterException pe){
            LOG.error("PrinterException: ",pe);
        }catch(IOException ioException){
            LOG.error("IOException: ",ioException);
        }catch(Exception e){
            LOG.error("Exception: ",e);
        }

        // Success and failure both return normally here, so callers can tell them apart only by
        // the flag.
        return pr;
    }

}
