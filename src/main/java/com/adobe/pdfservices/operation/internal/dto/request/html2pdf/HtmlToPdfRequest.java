package com.adobe.pdfservices.operation.internal.dto.request.html2pdf;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.pdfops.options.createpdf.CreatePDFFromHTMLOptions;

/** Converts an uploaded HTML page or ZIP (assetID), or the page at inputUrl; the other is null. */
public class HtmlToPdfRequest extends PlatformApiRequest {
    private final String inputUrl;

    private HtmlToPdfRequest(final String assetID, final String inputUrl) {
        super(assetID);
        this.inputUrl = inputUrl;
    }

    public static HtmlToPdfRequest create(final String assetID,
                                          final String inputUrl,
                                          final CreatePDFFromHTMLOptions createPDFFromHTMLOptions) {
        // Whichever of assetID and inputUrl is null is left out of the JSON, so the body names
        // only the source that is set.
        return new HtmlToPdfRequest(assetID, inputUrl);
    }
}
