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

import java.awt.print.Pageable;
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

    private final PrintService printer = mock(PrintService.class);
    private final DocPrintJob printJob = mock(DocPrintJob.class);

    @BeforeEach
    void activatePrinter() {
        when(printer.getName()).thenReturn("Lab");
        when(printer.isDocFlavorSupported(any())).thenReturn(true);
        when(printer.createPrintJob()).thenReturn(printJob);
        variableService.setPrintService(printer);
    }

    @Test
    void printSendsEveryPageWithTheRequestedAttributes() throws Exception {
        Path pdf = folder.resolve("my doc.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf.toFile());
        }
        print(pdf.toUri().toString().replace("%20", " ")).andExpect(jsonPath("$.b").value(true));

        ArgumentCaptor<Doc> doc = ArgumentCaptor.forClass(Doc.class);
        ArgumentCaptor<PrintRequestAttributeSet> attributes = ArgumentCaptor.forClass(PrintRequestAttributeSet.class);
        verify(printJob).print(doc.capture(), attributes.capture());
        assertEquals(2, ((Pageable) doc.getValue().getPrintData()).getNumberOfPages());
        assertEquals(new Copies(2), attributes.getValue().get(Copies.class));
        assertEquals(MediaSizeName.ISO_A4, attributes.getValue().get(Media.class));
        assertEquals(Chromaticity.MONOCHROME, attributes.getValue().get(Chromaticity.class));
    }

    @Test
    void printOfAnUnreadableUrlAnswersFalse() throws Exception {
        print(folder.resolve("missing.pdf").toUri().toString()).andExpect(jsonPath("$.b").value(false));
        verifyNoInteractions(printJob);
    }

    private ResultActions print(String url) throws Exception {
        String body = """
                {"url":"%s","copies":2,"colored":false,"width":595,"height":842,"pageSize":"A4"}""".formatted(url);
        return mockMvc.perform(post("/print").contentType(MediaType.APPLICATION_JSON).content(body));
    }
}
