package com.adobe.pdfservices.operation.internal.dto.request;

/** The base of the job requests, whose fields are the job's JSON body: the uploaded asset's ID. */
public abstract class PlatformApiRequest {
    /**
     * Written to the JSON as "assetID" through field visibility; there is no getter.
     */
    private final String assetID;

    protected PlatformApiRequest(final String assetID) {
        this.assetID = assetID;
    }
}
