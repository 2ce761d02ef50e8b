/*
 * Runs optical character recognition on a PDF through a remote job and returns the download URI of
 * the result. performOCROnPDF uploads the source through StorageApi and builds an OCRRequest from
 * the asset ID and the OCR options. It submits the request to the "ocr" endpoint and passes the
 * job's location header to PlatformApi.statusPoll. The asset download URI from the poll response
 * is what it returns. The class holds no fields, so concurrent calls share nothing here.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.ocr.OCRRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.adobe.pdfservices.operation.pdfops.options.ocr.OCROptions;

import java.io.IOException;

/**
 * This is a service class which is responsible for optical character recognition for a PDF.
 */
public class OCRService {
    public static String performOCROnPDF(final InternalExecutionContext context,
                                          final FileRefImpl sourceFileRef,
                                          final OCROptions ocrOptions,
                                          final String xRequestId,
                                          final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {
        // The upload slot is chosen by the source's media type; its response supplies the asset ID
        // and the upload URI.
        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The OCR options go into the request together with the asset ID, so the file must be
        // uploaded before this request is submitted.
        final PlatformApiRequest ocrRequest = OCRRequest.create(
                uploadAssetId, ocrOptions);
        HttpResponse<String> response = PlatformApi.submitJob(context,
                ocrRequest,
                String.class,
                "ocr",
                xRequestId,
                operationHeaderInfo);

        // The submit body is not read; the "location" header is the only value carried forward,
        // into statusPoll.
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        // The result is a URI string pointing at the processed file, not the file content.
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
