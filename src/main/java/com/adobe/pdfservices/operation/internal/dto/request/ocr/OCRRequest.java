/*
 * Job body for OCR on an uploaded PDF; only the inherited assetID is written.
 */
package com.adobe.pdfservices.operation.internal.dto.request.ocr;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.pdfops.options.ocr.OCROptions;

public class OCRRequest extends PlatformApiRequest {
    /**
     * Private, so instances come only through create.
     */
    private OCRRequest(final String assetID) {
        super(assetID);
    }

    public static OCRRequest create(final String assetID, final OCROptions ocrOptions) {
        return new OCRRequest(assetID);
    }
}
