/*
 * Converts a source into a PDF through a remote job and returns the download URI of the result.
 * convertToPdf first picks both the endpoint and the request type. URL sources and HTML or ZIP
 * files go to "htmltopdf" with an HtmlToPdfRequest, and all other files go to "createpdf" with a
 * CreatePdfRequest. File sources are uploaded through StorageApi before the request is built,
 * because the request carries the upload's asset ID. URL sources skip the upload. Both paths then
 * share one tail: submit the job, pass the location header to PlatformApi.statusPoll, and return
 * the asset download URI from the poll body.
 */
package com.adobe.pdfservices.operation.internal.service;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.ExtensionMediaTypeMapping;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.api.PlatformApi;
import com.adobe.pdfservices.operation.internal.api.StorageApi;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.dto.request.createpdf.CreatePdfRequest;
import com.adobe.pdfservices.operation.internal.dto.request.html2pdf.HtmlToPdfRequest;
import com.adobe.pdfservices.operation.internal.dto.response.PlatformApiSingleAssetResponse;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.adobe.pdfservices.operation.pdfops.options.createpdf.CreatePDFFromHTMLOptions;
import com.adobe.pdfservices.operation.pdfops.options.createpdf.CreatePDFOptions;

import java.io.IOException;

/**
 * This is a service class which is responsible for creating a PDF from various input sources, including HTML and URLs. <br />
 */
public class CreatePDFService {
    public static String convertToPdf(final InternalExecutionContext context,
                                      final FileRefImpl sourceFileRef,
                                      final CreatePDFOptions createPDFOptions,
                                      final String xRequestId,
                                      final OperationHeaderInfo operationHeaderInfo) throws IOException,
            ServiceApiException {
        // The mapping is only consulted by the switch in the upload branch; on the URL branch it
        // is computed but not read.
        final ExtensionMediaTypeMapping extensionMediaTypeMapping =
                ExtensionMediaTypeMapping.getFromMimeType(sourceFileRef.getMediaType());
        // "createpdf" is the fallback endpoint, overwritten below only for URL, ZIP or HTML
        // sources.
        String operationEndpoint = "createpdf";
        final PlatformApiRequest createPdfRequest;
        HttpResponse<AssetUploadURIResponse> getUploadURIResponse;
        String uploadAssetId;

        // Worked cases: a non-null source URL selects "htmltopdf" whatever the media type, and ||
        // short-circuits so getMediaType is not called then. An HTML or ZIP file also selects
        // "htmltopdf". Any other file keeps "createpdf".
        if( sourceFileRef.getSourceURL() != null || sourceFileRef.getMediaType().equals(ExtensionMediaTypeMapping.ZIP.getMediaType()) || sourceFileRef.getMediaType().equals(ExtensionMediaTypeMapping.HTML.getMediaType())){
            operationEndpoint = "htmltopdf";
        }
        // URL branch: nothing is uploaded, the request gets a null asset ID plus the URL string,
        // and the options must be a CreatePDFFromHTMLOptions (or null) or the cast throws
        // ClassCastException.
        if (sourceFileRef.getSourceURL() != null){
            createPdfRequest = HtmlToPdfRequest.create(null, sourceFileRef.getSourceURL().toString(), (CreatePDFFromHTMLOptions) createPDFOptions);
        }
        else{
            // The mapping must be non-null here. The assert checks that only when assertions are
            // enabled; otherwise the switch on a null enum throws NullPointerException, after the
            // upload has already run.
            assert extensionMediaTypeMapping != null;
            getUploadURIResponse = StorageApi.getUploadURI(context,
                    sourceFileRef.getMediaType(),
                    xRequestId);
            uploadAssetId = getUploadURIResponse.getBody().getAssetID();
            StorageApi.uploadToCloud(context, getUploadURIResponse.getBody().getUploadUri(), sourceFileRef);

            // HTML and ZIP fall through to the same HtmlToPdfRequest, with the asset ID set and
            // the URL null, which is the mirror of the URL branch. Every other mapping uses
            // CreatePdfRequest with the untouched options. The endpoint chosen at the top matches
            // these request types case by case.
            switch (extensionMediaTypeMapping) {
                case HTML:
                case ZIP:
                    //send a htmlToPdfRequest with request body along with the uploadAssetId.
                    createPdfRequest = HtmlToPdfRequest.create(uploadAssetId, null, (CreatePDFFromHTMLOptions) createPDFOptions);
                    break;
                default:
                    //send a CreatePDFRequest with the inputs provided by the user.
                    createPdfRequest = CreatePdfRequest.create(uploadAssetId, createPDFOptions);
            }
        }

        // operationEndpoint and createPdfRequest were chosen by the same media-type and URL tests,
        // so each request goes to the endpoint that matches it.
        final HttpResponse<String> response = PlatformApi.submitJob(context,
                createPdfRequest,
                String.class,
                operationEndpoint,
                xRequestId,
                operationHeaderInfo);
        final String location = response.getHeaders().get("location");
        final HttpResponse<PlatformApiSingleAssetResponse> statusPollResponse = PlatformApi.statusPoll(context,
                location,
                xRequestId,
                PlatformApiSingleAssetResponse.class);
        // The result is the URI string returned by statusPoll, not the PDF bytes.
        final String downloadUri = statusPollResponse.getBody().getAssetDownloadURI();
        return downloadUri;
    }
}
