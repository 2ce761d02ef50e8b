package com.adobe.pdfservices.operation.example;

import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.service.CompressPDFService;

import java.nio.file.Path;
import java.util.UUID;

/**
 * Compresses a PDF: arguments are the service's base URI and the PDF's path; prints the download
 * URI of the result.
 */
public class CompressPDFExample {
    /**
     * Takes args[0] as the base URI and args[1] as the PDF path; with fewer arguments it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(final String[] args) throws Exception {
        final InternalExecutionContext context = new InternalExecutionContext(args[0]);
        final FileRefImpl source = new FileRefImpl(Path.of(args[1]), "application/pdf");
        // Each run gets a new random request ID; the options are null, so no compression level is
        // set here.
        System.out.println(CompressPDFService.compressPDF(context, source, null,
                UUID.randomUUID().toString(), OperationHeaderInfo.COMPRESS_PDF));
    }
}
