/*
 * Compresses a PDF by running it as a remote job and returns the URI where the result can be
 * downloaded. compressPDF asks StorageApi for an upload slot matching the source media type and
 * uploads the file there. It then submits a request naming the uploaded asset ID to the
 * "compresspdf" endpoint and passes the job's location header to PlatformApi.statusPoll. The asset
 * download URI comes from that poll response. The same xRequestId goes to getUploadURI, submitJob
 * and statusPoll, and the class holds no fields, so each call stands alone.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.compresspdf.CompressPdfRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.adobe.pdfservices.operation.pdfops.options.compresspdf.CompressPDFOptions;

import java.io.IOException;

/**
 * This is a service class which is responsible for compressing a PDF.
 */
public class CompressPDFService {
    public static String compressPDF(final InternalExecutionContext context,
                                     final FileRefImpl sourceFileRef,
                                     final CompressPDFOptions compressPDFOptions,
                                     final String xRequestId,
                                     final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {

        // The response body supplies two values used below: the asset ID the job request will
        // reference and the URI the file bytes are sent to.
        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The request is built from the asset ID rather than from the file reference, so the
        // upload on the previous line has to run before submitJob.
        final PlatformApiRequest compressPdfRequest = CompressPdfRequest.create(uploadAssetId, compressPDFOptions);
        HttpResponse<String> response = PlatformApi.submitJob(
                context,
                compressPdfRequest,
                String.class,
                "compresspdf",
                xRequestId,
                operationHeaderInfo);

        // submitJob's String body is not used; only the "location" header is read, and it is the
        // address handed to statusPoll.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(
                context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        // The method returns this URI string, not the compressed file content.
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();

        return downloadUri;
    }
}
