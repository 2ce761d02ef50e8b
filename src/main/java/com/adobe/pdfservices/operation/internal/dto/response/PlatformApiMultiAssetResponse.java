package com.adobe.pdfservices.operation.internal.dto.response;

import java.util.List;

/** The answer of a finished job with several output assets. */
public class PlatformApiMultiAssetResponse {
    /**
     * Null when the answer has no assetList.
     */
    private List<Asset> assetList;

    public List<Asset> getAssetList() {
        return assetList;
    }
}
