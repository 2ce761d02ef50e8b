package com.adobe.pdfservices.operation.internal.dto.request;

/**
 * The base of the job requests: the ID of the uploaded asset that the job reads. Its fields are
 * written as the JSON body of the job.
 */
public abstract class PlatformApiRequest {
    private final String assetID;

    protected PlatformApiRequest(final String assetID) {
        this.assetID = assetID;
    }
}
