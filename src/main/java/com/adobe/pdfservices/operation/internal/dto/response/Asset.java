/*
 * One output asset of a job answer; the mapper fills downloadUri.
 */
package com.adobe.pdfservices.operation.internal.dto.response;

public class Asset {
    private String downloadUri;

    public String getDownloadUri() {
        return downloadUri;
    }
}
