package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageAction;
import com.adobe.pdfservices.operation.pdfops.options.PageRanges;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo.*;
import static org.junit.jupiter.api.Assertions.*;

class PageServicesTest extends StubTestBase {
    private static PageRanges ranges(final int start, final int end) {
        final PageRanges ranges = new PageRanges();
        ranges.addRange(start, end);
        return ranges;
    }

    @Test
    void deletesThePagesInTheRanges() throws Exception {
        final PageRanges ranges = ranges(3, 4);
        ranges.addSinglePage(1);
        final String uri = DeletePagesService.deletePages(context, new FileRefImpl(pdf("in.pdf", 4), "application/pdf"),
                ranges, "r", DELETE_PAGES);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            assertEquals(1, result.getNumberOfPages());
            assertEquals("Page 2", new PDFTextStripper().getText(result).trim());
        }
    }

    @Test
    void rotatesThePagesInTheRangesInOrder() throws Exception {
        final String uri = RotatePagesService.rotatePages(context, new FileRefImpl(pdf("in.pdf", 3), "application/pdf"),
                List.of(new PageAction(90, ranges(1, 2)), new PageAction(180, ranges(2, 2))), "r", ROTATE_PAGES);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            final List<Integer> rotations = new ArrayList<>();
            for (PDPage page : result.getPages()) {
                rotations.add(page.getRotation());
            }
            assertEquals(List.of(90, 270, 0), rotations);
        }
    }

    @Test
    void removesProtectionWithTheRightPasswordOnly() throws Exception {
        final Path file = pdf("in.pdf", 1);
        try (PDDocument document = Loader.loadPDF(file.toFile())) {
            document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            document.save(file.toFile());
        }
        final FileRefImpl source = new FileRefImpl(file, "application/pdf");
        final String uri = RemoveProtectionService.removeProtection(context, source, "user", "r", REMOVE_PROTECTION);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            assertFalse(result.isEncrypted());
        }
        assertThrows(ServiceApiException.class,
                () -> RemoveProtectionService.removeProtection(context, source, "wrong", "r", REMOVE_PROTECTION));
    }

    @Test
    void exportsOneImagePerPage() throws Exception {
        final List<String> uris = ExportPdfToImageService.exportPDFToImages(context,
                new FileRefImpl(pdf("in.pdf", 2), "application/pdf"), "png", "list", "r", EXPORT_PDF_TO_IMAGES);
        assertEquals(2, uris.size());
        for (String uri : uris) {
            assertNotNull(ImageIO.read(new ByteArrayInputStream(download(uri))));
        }
    }

    @Test
    void refusesWhatCannotBeAPageCommand() throws Exception {
        final FileRefImpl source = new FileRefImpl(pdf("in.pdf", 2), "application/pdf");
        for (PageRanges bad : List.of(new PageRanges(), ranges(0, 1), ranges(2, 1))) {
            assertThrows(IllegalArgumentException.class,
                    () -> DeletePagesService.deletePages(context, source, bad, "r", DELETE_PAGES));
        }
        for (List<PageAction> bad : List.of(List.<PageAction>of(), List.of(new PageAction(45, ranges(1, 1))))) {
            assertThrows(IllegalArgumentException.class,
                    () -> RotatePagesService.rotatePages(context, source, bad, "r", ROTATE_PAGES));
        }
        assertThrows(ServiceApiException.class,
                () -> DeletePagesService.deletePages(context, source, ranges(2, 3), "r", DELETE_PAGES));
    }
}
