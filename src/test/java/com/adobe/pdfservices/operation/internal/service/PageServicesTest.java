/*
 * Checks the page jobs: deleting, rotating, removing protection and exporting to images, each on a
 * PDF from StubTestBase whose result is downloaded and inspected. The last test separates input
 * refused locally with IllegalArgumentException from input that passes those checks and is refused
 * by the service.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageAction;
import com.adobe.pdfservices.operation.pdfops.options.PageRanges;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.util.List;

import static com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo.*;
import static org.junit.jupiter.api.Assertions.*;

class PageServicesTest extends StubTestBase {
    /**
     * One range from start to end, e.g. ranges(3, 4) covers pages 3 and 4.
     */
    private static PageRanges ranges(final int start, final int end) {
        final PageRanges ranges = new PageRanges();
        ranges.addRange(start, end);
        return ranges;
    }

    @Test
    void deletesThePagesInTheRanges() throws Exception {
        final PageRanges ranges = ranges(3, 4);
        // Ranges 3-4 plus page 1 remove three of four pages; the text left is expected to be
        // exactly "Page 2".
        ranges.addSinglePage(1);
        final String uri = DeletePagesService.deletePages(context, pdf(4),
                ranges, "r", DELETE_PAGES);
        assertEquals("Page 2", pdfText(uri).trim());
    }

    @Test
    void rotatesThePagesInTheRangesInOrder() throws Exception {
        // Actions apply in order and add up: page 1 gets 90, page 2 gets 90 then 180, 270 in all,
        // and page 3 keeps 0.
        final String uri = RotatePagesService.rotatePages(context, pdf(3),
                List.of(new PageAction(90, ranges(1, 2)), new PageAction(180, ranges(2, 2))), "r", ROTATE_PAGES);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            assertEquals(90, result.getPage(0).getRotation());
            assertEquals(270, result.getPage(1).getRotation());
            assertEquals(0, result.getPage(2).getRotation());
        }
    }

    @Test
    void removesProtectionWithTheRightPasswordOnly() throws Exception {
        final FileRefImpl source = pdf(1);
        try (PDDocument document = Loader.loadPDF(source.getFile().toFile())) {
            // The file is encrypted with owner and user passwords and saved over the source, so
            // both calls below send a protected PDF.
            document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            document.save(source.getFile().toFile());
        }
        final String uri = RemoveProtectionService.removeProtection(context, source, "user", "r", REMOVE_PROTECTION);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            assertFalse(result.isEncrypted());
        }
        // The same file with a wrong password must fail.
        assertThrows(ServiceApiException.class,
                () -> RemoveProtectionService.removeProtection(context, source, "wrong", "r", REMOVE_PROTECTION));
    }

    @Test
    void exportsOneImagePerPage() throws Exception {
        // Two pages with output type "list" must give two URIs, each decodable by ImageIO, which
        // returns null for a format it can't read.
        final List<String> uris = ExportPdfToImageService.exportPDFToImages(context,
                pdf(2), "png", "list", "r", EXPORT_PDF_TO_IMAGES);
        assertEquals(2, uris.size());
        for (String uri : uris) {
            assertNotNull(ImageIO.read(new ByteArrayInputStream(download(uri))));
        }
    }

    @Test
    void refusesWhatCannotBeAPageCommand() throws Exception {
        final FileRefImpl source = pdf(2);
        // Empty ranges, a start of 0 and an end before its start are each refused by
        // PageActionCommand.
        for (PageRanges bad : List.of(new PageRanges(), ranges(0, 1), ranges(2, 1))) {
            assertThrows(IllegalArgumentException.class,
                    () -> DeletePagesService.deletePages(context, source, bad, "r", DELETE_PAGES));
        }
        // An empty action list and a 45-degree angle are each refused by RotatePagesParams.
        for (List<PageAction> bad : List.of(List.<PageAction>of(), List.of(new PageAction(45, ranges(1, 1))))) {
            assertThrows(IllegalArgumentException.class,
                    () -> RotatePagesService.rotatePages(context, source, bad, "r", ROTATE_PAGES));
        }
        // Range 2-3 passes the local checks, start at least 1 and end not before it, but page 3 is
        // beyond a two-page PDF, so only the service can refuse it.
        assertThrows(ServiceApiException.class,
                () -> DeletePagesService.deletePages(context, source, ranges(2, 3), "r", DELETE_PAGES));
    }
}
