/*
 * Sets up the service tests: each test class gets its own stub server, and the server's base URI
 * is wrapped in the execution context the tests share. pdf writes a numbered input file into the
 * test's temporary folder, and download and pdfText read a result back by its URI, so a test can
 * check which pages an operation kept.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import pdfservice.PdfServiceStub;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;

/** Starts the stand-in service on a free loopback port for the tests of a class. */
abstract class StubTestBase {
    static InternalExecutionContext context;

    @TempDir
    Path dir;

    @BeforeAll
    static void startStub() throws IOException {
        // Port 0 lets the system choose a free port, so test classes started one after another
        // don't clash over a fixed port.
        context = new InternalExecutionContext(new PdfServiceStub(0).baseUri());
    }

    /** Writes a PDF whose page N shows the text "Page N". */
    FileRefImpl pdf(final int pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                final PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    // The text starts one inch from the left edge and 700 points up, near the top
                    // of PDFBox's default letter-size page.
                    content.newLineAtOffset(72, 700);
                    content.showText("Page " + i);
                    content.endText();
                }
            }
            // Every call writes to this same name, so a second call within one test overwrites the
            // first call's file.
            final Path file = dir.resolve("in.pdf");
            document.save(file.toFile());
            return new FileRefImpl(file, "application/pdf");
        }
    }

    static byte[] download(final String uri) throws IOException {
        try (InputStream in = URI.create(uri).toURL().openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * A file made by pdf comes back as its "Page N" lines, in page order, so a test can see which
     * pages were kept, removed or moved.
     */
    static String pdfText(final String uri) throws IOException {
        try (PDDocument document = Loader.loadPDF(download(uri))) {
            return new PDFTextStripper().getText(document);
        }
    }
}
