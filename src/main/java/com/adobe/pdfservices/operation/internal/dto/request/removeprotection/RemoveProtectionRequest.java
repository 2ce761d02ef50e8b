/*
 * Job body for removing a PDF's protection: the asset ID and the password to open it.
 */
package com.adobe.pdfservices.operation.internal.dto.request.removeprotection;

import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;

public class RemoveProtectionRequest extends PlatformApiRequest {
    private final String password;

    public RemoveProtectionRequest(final String assetID, final String password) {
        super(assetID);
        this.password = password;
    }
}
