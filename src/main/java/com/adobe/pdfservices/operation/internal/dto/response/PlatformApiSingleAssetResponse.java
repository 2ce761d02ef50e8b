package com.adobe.pdfservices.operation.internal.dto.response;

/** The answer of a finished job with one output asset. */
public class PlatformApiSingleAssetResponse {
    private Asset asset;

    /**
     * Throws NullPointerException when the answer had no asset.
     */
    public String getAssetDownloadURI() {
        return asset.getDownloadUri();
    }
}
