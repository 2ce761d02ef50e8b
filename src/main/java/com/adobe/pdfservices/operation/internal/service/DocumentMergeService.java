/*
 * Merges data into a document template through a remote job and returns the download URI of the
 * generated output. mergeDocument uploads the template through StorageApi into a slot chosen by
 * its media type. It then builds a DocumentGenerationRequest from the asset ID and the merge
 * options and submits it to the "documentgeneration" endpoint. The job's location header goes to
 * PlatformApi.statusPoll, whose response body yields the asset download URI. xRequestId is passed
 * to each StorageApi and PlatformApi call except the upload itself.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.documentgeneration.DocumentGenerationRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.adobe.pdfservices.operation.pdfops.options.documentmerge.DocumentMergeOptions;

import java.io.IOException;

/**
 * This is a service class which is responsible for merging data into a document template.
 */
public class DocumentMergeService {

    public static String mergeDocument(final InternalExecutionContext context,
                                       final FileRefImpl sourceFileRef,
                                       final DocumentMergeOptions documentMergeOptions,
                                       final String xRequestId,
                                       final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {
        // The upload slot is requested with the template's own media type; the body then gives
        // both the asset ID and the upload URI.
        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The merge options travel only inside this request, next to the asset ID; the upload on
        // the previous line must have finished before it is submitted.
        final PlatformApiRequest documentGenerationRequest = DocumentGenerationRequest.create(uploadAssetId, documentMergeOptions);
        HttpResponse<String> response = PlatformApi.submitJob(context,
                documentGenerationRequest,
                String.class,
                "documentgeneration",
                xRequestId,
                operationHeaderInfo);

        // The submit response body is not used; its "location" header is the only link to the job
        // and is what statusPoll receives.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        // Returns the URI string of the generated document, not its content.
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
