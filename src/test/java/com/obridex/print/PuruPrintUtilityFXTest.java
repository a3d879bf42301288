/*
 * Runs the whole program on its own thread against a mocked print-service lookup, waits for its
 * first showing window, then drives the printer controls on the JavaFX thread and checks the label
 * and the /test endpoint on port 8080. The mock's answers read the static printers list and
 * defaultPrinter at call time, so tests change what the program sees by changing those fields. The
 * final hook checks that closing the window ends the program and its server.
 */
package com.obridex.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * Only the first test has an order; the others run after it, so it alone sees the untouched
 * startup state with Office as default.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PuruPrintUtilityFXTest {

    /**
     * Copy-on-write so the lookup, answering on program threads, sees a printer a test adds;
     * toArray hands each call a snapshot.
     */
    private static final List<PrintService> printers = new CopyOnWriteArrayList<>(List.of(printer("Office"), printer("Lab")));
    private static final Thread program = new Thread(() -> PuruPrintUtilityApplication.main(new String[0]));
    /**
     * The mock reads this on each call, so setting it to null later changes the default the next
     * lookup reports.
     */
    private static PrintService defaultPrinter = printers.get(0);
    private static Stage stage;
    private static ChoiceBox<String> printerChoiceBox;
    private static Label showSelectedPrinterLabel;

    @BeforeAll
    @Timeout(120)
    @SuppressWarnings("unchecked")
    static void startProgram() throws Exception {
        PrintServiceLookup lookup = mock(PrintServiceLookup.class);
        when(lookup.getDefaultPrintService()).thenAnswer(call -> defaultPrinter);
        when(lookup.getPrintServices()).thenAnswer(call -> printers.toArray(new PrintService[0]));
        // Registers the mock with PrintServiceLookup, so the program's lookups also see these
        // printers.
        PrintServiceLookup.registerServiceProvider(lookup);
        program.start();
        // Polls until a window shows; the method's 120-second timeout bounds the wait.
        while (stage == null) {
            Thread.sleep(200);
            // Platform.runLater throws IllegalStateException until the toolkit has started, so
            // that case is swallowed and polling continues.
            try {
                onFx(() -> stage = (Stage) Window.getWindows().stream().filter(Window::isShowing).findFirst().orElse(null));
            } catch (IllegalStateException toolkitNotStartedYet) {
            }
        }
        // Controls are found by id, so renaming an id in the view leaves these fields null.
        printerChoiceBox = (ChoiceBox<String>) stage.getScene().lookup("#printerChoiceBox");
        showSelectedPrinterLabel = (Label) stage.getScene().lookup("#showSelectedPrinterLabel");
    }

    @AfterAll
    static void closingTheWindowEndsTheProgram() throws Exception {
        onFx(stage::close);
        program.join(30000);
        assertFalse(program.isAlive());
        // Once the program has ended nothing listens on port 8080, so the request is refused.
        assertThrows(ConnectException.class, PuruPrintUtilityFXTest::getTest);
    }

    @Test
    @Order(1)
    void startShowsThePrintersWithTheDefaultOneActive() throws Exception {
        String defaultPrinter = PrintServiceLookup.lookupDefaultPrintService().getName();
        assertEquals("Puru Print Utility", stage.getTitle());
        assertTrue(printerChoiceBox.getItems().containsAll(List.of("Office", "Lab")));
        assertEquals(defaultPrinter, printerChoiceBox.getValue());
        assertEquals(defaultPrinter, showSelectedPrinterLabel.getText());
        // The reply is JSON with b true and s naming the active printer and the address 127.0.0.1.
        assertEquals("{\"b\":true,\"s\":\"" + defaultPrinter + " is active on 127.0.0.1\"}", getTest());
    }

    @Test
    void selectMakesTheChosenPrinterActive() throws Exception {
        onFx(() -> {
            printerChoiceBox.setValue("Lab");
            ((Button) stage.getScene().lookup("#selectPrinterButton")).fire();
        });
        assertEquals("Lab", showSelectedPrinterLabel.getText());
        assertEquals("{\"b\":true,\"s\":\"Lab is active on 127.0.0.1\"}", getTest());
    }

    @Test
    void refreshReloadsThePrinterList() throws Exception {
        // Refreshing after adding a printer must keep the current selection, e.g. Lab if the
        // select test ran first.
        String active = showSelectedPrinterLabel.getText();
        printers.add(printer("Basement"));
        onFx(((Button) stage.getScene().lookup("#refreshPrinterListButton"))::fire);
        assertTrue(printerChoiceBox.getItems().contains("Basement"));
        assertEquals(active, showSelectedPrinterLabel.getText());
        // With no default from the mock, the choice box must hold whatever default the combined
        // lookup reports, possibly another provider's printer or null.
        defaultPrinter = null;
        onFx(((Button) stage.getScene().lookup("#refreshPrinterListButton"))::fire);
        PrintService machineDefault = PrintServiceLookup.lookupDefaultPrintService();
        assertEquals(machineDefault == null ? null : machineDefault.getName(), printerChoiceBox.getValue());
    }

    private static PrintService printer(String name) {
        PrintService printer = mock(PrintService.class);
        when(printer.getName()).thenReturn(name);
        return printer;
    }

    /**
     * Runs the action on the JavaFX thread and blocks until it finishes, so later assertions see
     * its effects; a failure inside comes back as ExecutionException from get.
     */
    private static void onFx(Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(action, null);
        Platform.runLater(task);
        task.get();
    }

    /**
     * Sends a GET to /test on localhost:8080 and returns the body; throws ConnectException when
     * nothing listens there.
     */
    private static String getTest() throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/test")).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
