/*
 * Job body for creating a PDF from an uploaded asset; only the inherited assetID is written.
 */
package com.adobe.pdfservices.operation.internal.dto.request.createpdf;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.pdfops.options.createpdf.CreatePDFOptions;

public class CreatePdfRequest extends PlatformApiRequest {
    /**
     * Private, so instances come only through create.
     */
    private CreatePdfRequest(final String assetID) {
        super(assetID);
    }

    public static CreatePdfRequest create(final String assetID, final CreatePDFOptions createPDFOptions) {
        return new CreatePdfRequest(assetID);
    }
}
