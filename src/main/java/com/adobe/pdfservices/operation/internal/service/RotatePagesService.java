/*
 * Rotates pages of a PDF through a remote job and returns the download URI of the result.
 * rotatePages first converts the caller's PageAction list into PageActionCommand objects, then
 * uploads the source through StorageApi. It wraps the asset ID and the commands in a
 * PageManipulationRequest, the same request type and "pagemanipulation" endpoint the delete
 * service uses. The job's location header goes to PlatformApi.statusPoll, and the asset download
 * URI is taken from that poll response. The class holds no fields.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.params.RotatePagesParams;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageAction;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageActionCommand;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.pagemanipulation.PageManipulationRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;

import java.io.IOException;
import java.util.List;

/**
 * This is a service class which is responsible for rotating pages in a PDF.
 */
public class RotatePagesService {
    public static String rotatePages(final InternalExecutionContext context,
                                     final FileRefImpl sourceFileRef,
                                     final List<PageAction> pageActions,
                                     final String xRequestId,
                                     final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {
        // The actions are converted before any network call, so an exception from createFrom stops
        // the method before anything is uploaded.
        final List<PageActionCommand> pageActionCommands = RotatePagesParams.createFrom(pageActions);

        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The request carries the asset ID and the rotation commands, not the file; the upload on
        // the previous line is what makes the asset ID usable.
        final PlatformApiRequest pageManipulationRequest = new PageManipulationRequest(
                uploadAssetId,
                pageActionCommands);
        // This endpoint is shared with page deletion; the commands built above are what make the
        // job a rotation.
        HttpResponse<String> response = PlatformApi.submitJob(context,
                pageManipulationRequest,
                String.class,
                "pagemanipulation",
                xRequestId,
                operationHeaderInfo);

        // Only the "location" header is taken from the submit response, and statusPoll reads the
        // job result from that address.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
