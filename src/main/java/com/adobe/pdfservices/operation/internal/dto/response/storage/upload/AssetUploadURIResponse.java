package com.adobe.pdfservices.operation.internal.dto.response.storage.upload;

/** A new asset's ID and the URI that its content is uploaded to. */
public class AssetUploadURIResponse {
    /**
     * Filled by Jackson from the fields of the same name.
     */
    private String assetID;
    private String uploadUri;

    public String getAssetID() {
        return assetID;
    }

    public String getUploadUri() {
        return uploadUri;
    }
}
