/*
 * Runs compress PDF end to end with the context, pdf and download helpers of StubTestBase: one
 * success, and two inputs that must end in ServiceApiException.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.pdfops.options.compresspdf.CompressPDFOptions;
import com.adobe.pdfservices.operation.pdfops.options.compresspdf.CompressPDFOptions.CompressionLevel;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo.COMPRESS_PDF;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CompressPDFServiceTest extends StubTestBase {
    @Test
    void compressesToAPdfWithTheSamePages() throws Exception {
        // The result is downloaded and loaded with PDFBox; compressing must keep all three pages.
        final String uri = CompressPDFService.compressPDF(context, pdf(3),
                new CompressPDFOptions(CompressionLevel.HIGH), "r1", COMPRESS_PDF);
        try (PDDocument result = Loader.loadPDF(download(uri))) {
            assertEquals(3, result.getNumberOfPages());
        }
    }

    @Test
    void anAnswerOutside2xxThrows() throws Exception {
        // Overriding the getter sends a level outside the enum, which the service answers with
        // 400, so send throws with that code.
        final CompressPDFOptions unknownLevel = new CompressPDFOptions(CompressionLevel.LOW) {
            @Override
            public String getCompressionLevel() {
                return "EXTREME";
            }
        };
        final FileRefImpl source = pdf(1);
        final ServiceApiException e = assertThrows(ServiceApiException.class,
                () -> CompressPDFService.compressPDF(context, source, unknownLevel, "r2", COMPRESS_PDF));
        assertEquals(400, e.getStatusCode());
    }

    @Test
    void aFailedJobThrows() throws Exception {
        // Text stored under the PDF media type; only the exception type is checked, which a
        // non-2xx answer or a failed job would both give.
        final FileRefImpl source = new FileRefImpl(Files.writeString(dir.resolve("in.pdf"), "not a PDF"),
                "application/pdf");
        assertThrows(ServiceApiException.class,
                () -> CompressPDFService.compressPDF(context, source, null, "r3", COMPRESS_PDF));
    }
}
