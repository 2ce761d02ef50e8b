/*
 * Removes password protection from a PDF through a remote job and returns the download URI of the
 * unprotected output. removeProtection uploads the PDF through StorageApi and builds a
 * RemoveProtectionRequest from the asset ID and the caller's password. It submits the request to
 * "removeprotection", sends the job's location header to PlatformApi.statusPoll, and returns the
 * asset download URI from the poll body. The password is not checked here; it is placed in the
 * request as given.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.removeprotection.RemoveProtectionRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;

import java.io.IOException;

/**
 * This is a service class which is responsible for removing protection of a PDF.
 */
public class RemoveProtectionService {
    public static String removeProtection(final InternalExecutionContext context,
                                           final FileRefImpl sourceFileRef,
                                           final String password,
                                           final String xRequestId,
                                           final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {

        // The body of this response gives both the asset ID used in the request and the URI the
        // encrypted file is uploaded to.
        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);

        // Only the asset ID and the password go into the request, so the upload above must run
        // first.
        final PlatformApiRequest removeProtectionRequest = new RemoveProtectionRequest(
                uploadAssetId,
                password);
        HttpResponse<String> response = PlatformApi.submitJob(context,
                removeProtectionRequest,
                String.class,
                "removeprotection",
                xRequestId,
                operationHeaderInfo);

        // The "location" header of the submit response is what statusPoll receives; the String
        // body is not used.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        // Returns the URI string of the unprotected PDF rather than its bytes.
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
