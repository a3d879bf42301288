/*
 * JavaFX controller for main.fxml, obtained from Spring, that lets the user pick one of the
 * system's print services and records the choice in the shared VariableService. On load it fills
 * the choice box with the names of all services, preselects the system default, wires the refresh
 * button and then applies that preselection. Applying a choice stores the name and, when a service
 * with exactly that name exists, the PrintService object that the REST print endpoint uses.
 */
package com.obridex.print.fxcontroller;

import com.obridex.print.service.VariableService;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MainController implements Initializable {
    @FXML
    ChoiceBox<String> printerChoiceBox;
    @FXML
    Button refreshPrinterListButton;
    @FXML
    Button selectPrinterButton;
    @FXML
    Label showSelectedPrinterLabel;
    private String selectedPrinter;
    @Autowired
    private VariableService variableService;

    public void initialize(URL location, ResourceBundle resources) {
        populatePrinterChoiceBox();
        // Here selectedPrinter holds the default printer's name, or null when the system has none.
        showSelectedPrinterLabel.setText(selectedPrinter);
        refreshPrinterListButton.setOnAction(event -> populatePrinterChoiceBox());
        // Passing null is enough because the event is not read; this stores the PrintService for
        // the default printer chosen above.
        selectPrinter(null);
    }

    private void populatePrinterChoiceBox() {
        ArrayList<String> availablePrintersName = new ArrayList<String>();
        PrintService[] allPrintServices = PrintServiceLookup.lookupPrintServices(null, null);

        for (PrintService printService : allPrintServices) {
            availablePrintersName.add(printService.getName());
        }
        printerChoiceBox.setItems(FXCollections.observableArrayList(availablePrintersName));

        PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
        // lookupDefaultPrintService returns null when no default printer is configured, which
        // leaves the choice box without a selection.
        selectedPrinter = defaultPrintService == null ? null : defaultPrintService.getName();
        printerChoiceBox.setValue(selectedPrinter);
        // A refresh resets only the target name to the default; the stored PrintService changes
        // only inside selectPrinter.
        variableService.setTargetPrinter(selectedPrinter);
    }

    public void selectPrinter(ActionEvent actionEvent) {
        variableService.setTargetPrinter(printerChoiceBox.getValue());

        PrintService[] allPrintServices = PrintServiceLookup.lookupPrintServices(null, null);

        for (PrintService printService : allPrintServices) {
            // Services are matched by exact name. If none matches, for example when the value is
            // null or the printer vanished since the last refresh, the stored PrintService and the
            // label keep their previous values.
            if(printService.getName().equals(printerChoiceBox.getValue())){
                variableService.setPrintService(printService);
                selectedPrinter = printerChoiceBox.getValue();
                showSelectedPrinterLabel.setText(selectedPrinter);
            }
        }
    }
}
