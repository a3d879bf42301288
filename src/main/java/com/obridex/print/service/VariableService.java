/*
 * Singleton Spring bean that carries the printer choice between the JavaFX window, which sets both
 * the name and the PrintService, and the REST controller, which reads the PrintService. Both
 * fields start null.
 */
package com.obridex.print.service;

import javax.print.PrintService;

import org.springframework.stereotype.Service;

@Service
public class VariableService {

    private String targetPrinter;
    private PrintService printService;

    public String getTargetPrinter() {
        return targetPrinter;
    }

    public void setTargetPrinter(String targetPrinter) {
        this.targetPrinter = targetPrinter;
    }

    public PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    public String print(){
        return "";
    }
}
