/*
 * Exports a PDF to images through a remote job and returns one download URI per produced asset.
 * exportPDFToImages uploads the PDF through StorageApi and builds a PdfToImagesRequest from the
 * asset ID, the target format and the output type. It submits that request to "pdftoimages" and
 * polls the job's location with PlatformApi.statusPoll. Unlike the single-result services, it
 * reads the poll body as a PlatformApiMultiAssetResponse and flattens its asset list into a list
 * of URI strings.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.pdftoimages.PdfToImagesRequest;
import com.adobe.pdfservices.operation.internal.dto.response.Asset;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiMultiAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a service class responsible for exporting a PDF to images.
 */
public class ExportPdfToImageService {

    public static List<String> exportPDFToImages(final InternalExecutionContext context,
                                                 final FileRefImpl sourceFileRef,
                                                 final String exportPDFToImagesTargetFormat,
                                                 final String outputType,
                                                 final String xRequestId,
                                                 final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {

        final HttpResponse<AssetUploadURIResponse> getUploadURIResponse = StorageApi.getUploadURI(context,
                sourceFileRef.getMediaType(),
                xRequestId);
        final String uploadAssetId = getUploadURIResponse.getBody().getAssetID();
        StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);
        // The target format and output type strings are passed into the request as given, with no
        // checks here.
        final PlatformApiRequest pdfToImagesRequest = new PdfToImagesRequest(uploadAssetId, exportPDFToImagesTargetFormat, outputType);
        HttpResponse<String> response = PlatformApi.submitJob(context,
                pdfToImagesRequest,
                String.class,
                "pdftoimages",
                xRequestId,
                operationHeaderInfo);

        final String location = response.getHeaders().get("location");
        // Polling uses the multi-asset response type, because this job can yield several assets
        // instead of one download URI.
        final HttpResponse<PlatformApiMultiAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiMultiAssetResponse.class);

        // The result list follows the asset list's order, one URI per asset; an empty asset list
        // gives an empty list, and a null one makes the for loop throw NullPointerException.
        final List<Asset> assets = statusPollResponse.getBody().getAssetList();
        List<String> downloadURIs = new ArrayList<>();
        // Only each asset's download URI is kept; any other fields of Asset are dropped.
        for (Asset asset : assets) {
            downloadURIs.add(asset.getDownloadUri());
        }

        return downloadURIs;
    }
}
