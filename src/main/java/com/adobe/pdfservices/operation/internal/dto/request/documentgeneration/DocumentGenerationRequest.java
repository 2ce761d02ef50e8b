/*
 * Job body for merging data into an uploaded template: the template's asset ID and the data.
 */
package com.adobe.pdfservices.operation.internal.dto.request.documentgeneration;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.pdfops.options.documentmerge.DocumentMergeOptions;

public class DocumentGenerationRequest extends PlatformApiRequest {
    /**
     * Kept as text, so the mapper writes it as one JSON string with its quotes escaped, not as a
     * nested object.
     */
    private final String jsonDataForMerge;

    private DocumentGenerationRequest(final String assetID, final String jsonDataForMerge) {
        super(assetID);
        this.jsonDataForMerge = jsonDataForMerge;
    }

    public static DocumentGenerationRequest create(final String assetID,
                                                   final DocumentMergeOptions documentMergeOptions) {
        // documentMergeOptions must not be null; a null one throws NullPointerException here.
        return new DocumentGenerationRequest(assetID, documentMergeOptions.getJsonDataForMerge());
    }
}
