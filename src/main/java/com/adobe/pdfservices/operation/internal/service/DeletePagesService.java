/*
 * Deletes pages from a PDF through a remote job and returns the result's download URI. deletePages
 * turns the caller's PageRanges into PageActionCommand objects first. It then uploads the source
 * through StorageApi and wraps the asset ID and commands in a PageManipulationRequest. That
 * request is submitted to the "pagemanipulation" endpoint, which the rotate service uses too. The
 * job's location header goes to PlatformApi.statusPoll, and the asset download URI comes from that
 * poll response. The class holds no fields.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.params.DeletePagesParams;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageActionCommand;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.pagemanipulation.PageManipulationRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.adobe.pdfservices.operation.pdfops.options.PageRanges;

import java.io.IOException;
import java.util.List;

/**
 * This is a service class which is responsible for deleting pages in a PDF.
 */
public class DeletePagesService {
    public static String deletePages(final InternalExecutionContext context,
                                     final FileRefImpl sourceFileRef,
                                     final PageRanges pageRanges,
                                     final String xRequestId,
                                     final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {
        // The ranges are converted before any network call, so a failure in createFrom throws
        // before any upload happens.
        final List<PageActionCommand> deletePagesParams = DeletePagesParams.createFrom(pageRanges);

        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The request pairs the uploaded asset ID with the delete commands built above; it does
        // not carry the file itself, which is why the upload precedes it.
        final PlatformApiRequest pageManipulationRequest = new PageManipulationRequest(
                uploadAssetId,
                deletePagesParams);
        // The endpoint name is shared with page rotation; what this job does is set only by the
        // commands in the request.
        HttpResponse<String> response = PlatformApi.submitJob(context,
                pageManipulationRequest,
                String.class,
                "pagemanipulation",
                xRequestId,
                operationHeaderInfo);

        // Only the "location" header of the submit response is used, as the address that
        // statusPoll reads; the String body is ignored.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
