/*
 * Job body for exporting a PDF's pages as images: the asset ID, the image format and the output
 * type, passed on as given.
 */
package com.adobe.pdfservices.operation.internal.dto.request.pdftoimages;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;

public class PdfToImagesRequest extends PlatformApiRequest {
    private final String targetFormat;
    private final String outputType;

    public PdfToImagesRequest(final String assetID, final String targetFormat, final String outputType) {
        super(assetID);
        this.targetFormat = targetFormat;
        this.outputType = outputType;
    }
}
