/*
 * Job body for compressing a PDF: the asset ID and an optional compression level.
 */
package com.adobe.pdfservices.operation.internal.dto.request.compresspdf;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.pdfops.options.compresspdf.CompressPDFOptions;

public class CompressPdfRequest extends PlatformApiRequest {
    /**
     * Null when no options are given; MAPPER's NON_NULL setting then leaves the field out of the
     * JSON.
     */
    private final String compressionLevel;

    private CompressPdfRequest(final String assetID, final String compressionLevel) {
        super(assetID);
        this.compressionLevel = compressionLevel;
    }

    public static CompressPdfRequest create(final String assetID, final CompressPDFOptions compressPDFOptions) {
        // With options, the level is the constant's name, e.g. HIGH becomes "HIGH".
        return new CompressPdfRequest(assetID,
                compressPDFOptions != null ? compressPDFOptions.getCompressionLevel() : null);
    }
}
