/*
 * Boots the Spring application with MockMvc, puts a mocked printer named Lab into the shared
 * VariableService, and serves a temporary folder holding a two-page PDF from a local HTTP server.
 * Each test posts a JSON print request to /print and checks the b field of the reply, then
 * inspects the document and attributes the mocked print job received, or checks that the job was
 * never used.
 */
package com.obridex.print.restcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obridex.print.service.VariableService;
import com.sun.net.httpserver.HttpServer;

import java.awt.print.Pageable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class PrintControllerTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    VariableService variableService;
    @TempDir
    Path folder;

    /**
     * Fresh mocks for each test instance, so verifications count only that test's calls.
     */
    private final PrintService printer = mock(PrintService.class);
    private final DocPrintJob printJob = mock(DocPrintJob.class);
    private HttpServer server;

    @BeforeEach
    void activatePrinterAndServeTheFolder() throws IOException {
        when(printer.getName()).thenReturn("Lab");
        // Accepting every document flavor keeps any flavor check from rejecting the job.
        when(printer.isDocFlavorSupported(any())).thenReturn(true);
        when(printer.createPrintJob()).thenReturn(printJob);
        variableService.setPrintService(printer);
        // Port 0 lets the system pick a free port, which served reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Strips the leading slash to resolve the path inside the folder; for a missing file
            // readAllBytes throws, so no 200 response is sent.
            byte[] file = Files.readAllBytes(folder.resolve(exchange.getRequestURI().getPath().substring(1)));
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        // Two blank pages, so the printed Pageable must report 2 pages.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(folder.resolve("my doc.pdf").toFile());
        }
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void printSendsEveryPageWithTheRequestedAttributes() throws Exception {
        print(served("my doc.pdf")).andExpect(jsonPath("$.b").value(true));

        ArgumentCaptor<Doc> doc = ArgumentCaptor.forClass(Doc.class);
        ArgumentCaptor<PrintRequestAttributeSet> attributes = ArgumentCaptor.forClass(PrintRequestAttributeSet.class);
        // verify without a count expects exactly one print call.
        verify(printJob).print(doc.capture(), attributes.capture());
        assertEquals(2, ((Pageable) doc.getValue().getPrintData()).getNumberOfPages());
        // Copies 2, page size A4 and colored false in the request body become Copies(2), ISO_A4
        // and MONOCHROME.
        assertEquals(new Copies(2), attributes.getValue().get(Copies.class));
        assertEquals(MediaSizeName.ISO_A4, attributes.getValue().get(Media.class));
        assertEquals(Chromaticity.MONOCHROME, attributes.getValue().get(Chromaticity.class));
    }

    @Test
    void printOfAnUnreadableOrNonHttpUrlAnswersFalse() throws Exception {
        // A URL to a file the server lacks and a file: URL must both yield false without the job
        // mock being touched.
        print(served("missing.pdf")).andExpect(jsonPath("$.b").value(false));
        print(folder.resolve("my doc.pdf").toUri().toString()).andExpect(jsonPath("$.b").value(false));
        verifyNoInteractions(printJob);
    }

    private String served(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private ResultActions print(String url) throws Exception {
        // Fixed settings except the URL; the attributes checked in the first test come from these
        // values.
        String body = """
                {"url":"%s","copies":2,"colored":false,"width":595,"height":842,"pageSize":"A4"}""".formatted(url);
        return mockMvc.perform(post("/print").contentType(MediaType.APPLICATION_JSON).content(body));
    }
}
