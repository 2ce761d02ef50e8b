/*
 * Checks the jobs that turn other content into documents: create PDF from DOCX, HTML, a ZIP and a
 * URL, OCR of an image-only PDF, and merging JSON data into a DOCX template. Sources are built on
 * the fly with Apache POI, PDFBox and AWT in the base class's dir, and each result is downloaded
 * and checked for its text or content.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.pdfops.options.documentmerge.DocumentMergeOptions;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.adobe.pdfservices.operation.internal.ExtensionMediaTypeMapping.*;
import static com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo.*;
import static org.junit.jupiter.api.Assertions.*;

class ConversionServicesTest extends StubTestBase {
    /**
     * Writes a one-paragraph DOCX to in.docx; every call reuses that name, so a later call
     * overwrites the earlier file.
     */
    private Path docx(final String text) throws Exception {
        final Path file = dir.resolve("in.docx");
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = Files.newOutputStream(file)) {
            document.createParagraph().createRun().setText(text);
            document.write(out);
        }
        return file;
    }

    /**
     * A 900 by 250 one-bit image: the first fill uses the graphics' starting colour, white, then
     * the word is drawn in 120-point bold black with its baseline at 170.
     */
    private static BufferedImage imageOf(final String word) {
        final BufferedImage image = new BufferedImage(900, 250, BufferedImage.TYPE_BYTE_BINARY);
        final Graphics2D graphics = image.createGraphics();
        graphics.fillRect(0, 0, 900, 250);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 120));
        graphics.drawString(word, 40, 170);
        return image;
    }

    /**
     * Create PDF with no options and a fixed request ID; returns the result's download URI.
     */
    private static String convert(final FileRefImpl source) throws Exception {
        return CreatePDFService.convertToPdf(context, source, null, "r", CREATE_PDF);
    }

    @Test
    void createsAPdfFromEachKindOfSource() throws Exception {
        // The paragraph written into the DOCX must come back as text of the PDF.
        assertTrue(pdfText(convert(new FileRefImpl(docx("From a DOCX"), DOCX.getMediaType()))).contains("From a DOCX"));
        // The page refers to pic.png, which nothing beside it supplies in this case.
        final Path html = Files.writeString(dir.resolve("page.html"), "<p>From HTML</p><img src=\"pic.png\">");
        assertTrue(pdfText(convert(new FileRefImpl(html, HTML.getMediaType()))).contains("From HTML"));

        final Path zip = dir.resolve("page.zip");
        // The ZIP holds the same page as index.html next to a PNG named pic.png, so the relative
        // image reference can resolve.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(Files.readAllBytes(html));
            out.putNextEntry(new ZipEntry("pic.png"));
            ImageIO.write(imageOf("X"), "png", out);
        }
        try (PDDocument result = Loader.loadPDF(download(convert(new FileRefImpl(zip, ZIP.getMediaType()))))) {
            // At least one XObject on the first page shows the image was embedded.
            assertTrue(result.getPage(0).getResources().getXObjectNames().iterator().hasNext(), "image beside index.html");
        }

        // For the URL source the page is uploaded as an asset and addressed by its download path
        // under the base URI, so the service fetches it by URL.
        final AssetUploadURIResponse page = StorageApi.getUploadURI(context, "text/html", "r").getBody();
        StorageApi.uploadToCloud(context, page.getUploadUri(), new FileRefImpl(html, "text/html"));
        final FileRefImpl url = new FileRefImpl(context.getBaseUri().resolve("download/" + page.getAssetID()).toURL());
        assertTrue(pdfText(convert(url)).contains("From HTML"));
    }

    @Test
    void ocrMakesTheWordInAnImageText() throws Exception {
        final Path file = dir.resolve("scan.pdf");
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                // The word exists only as an image, drawn at 450 by 125 points, half of 900 by 250
                // so the ratio holds; any text found later must come from OCR.
                content.drawImage(LosslessFactory.createFromImage(document, imageOf("HELLO")), 50, 500, 450, 125);
            }
            document.save(file.toFile());
        }
        assertTrue(pdfText(OCRService.performOCROnPDF(context, new FileRefImpl(file, "application/pdf"), null, "r", OCR))
                .contains("HELLO"));
    }

    @Test
    void mergesTheDataIntoTheTemplateTags() throws Exception {
        // The {{name}} and {{amount}} tags are filled from the JSON keys of the same names.
        final FileRefImpl template = new FileRefImpl(docx("Dear {{name}}, you owe {{amount}}."), DOCX.getMediaType());
        final String uri = DocumentMergeService.mergeDocument(context, template,
                new DocumentMergeOptions("{\"name\": \"Ada\", \"amount\": \"5 EUR\"}"), "r", DOCUMENT_MERGE);
        try (XWPFWordExtractor text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(download(uri))))) {
            // Exact match after trim: both tags replaced and the rest of the sentence kept.
            assertEquals("Dear Ada, you owe 5 EUR.", text.getText().trim());
        }
        // Plain text under the DOCX media type must end in ServiceApiException, not a document.
        final FileRefImpl notADocx = new FileRefImpl(Files.writeString(dir.resolve("t.docx"), "plain"), DOCX.getMediaType());
        assertThrows(ServiceApiException.class, () -> DocumentMergeService.mergeDocument(context, notADocx,
                new DocumentMergeOptions("{}"), "r", DOCUMENT_MERGE));
    }
}
