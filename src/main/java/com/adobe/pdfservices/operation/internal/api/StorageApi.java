/*
 * Creates an asset in two steps that run in order: getUploadURI posts the media type to "assets"
 * and gets back the new asset's ID and upload URI, then uploadToCloud PUTs the file's bytes to
 * that URI. Both use PlatformApi.send, so an answer outside 2xx throws ServiceApiException.
 */
package com.adobe.pdfservices.operation.internal.api;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.FileRefImpl;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.dto.response.storage.upload.AssetUploadURIResponse;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.util.Collections;
import java.util.UUID;

/** Creates assets on the service and uploads their content. */
public class StorageApi {
    public static HttpResponse<AssetUploadURIResponse> getUploadURI(final InternalExecutionContext context,
            final String mediaType, final String xRequestId) throws IOException, ServiceApiException {
        // The body is one JSON field, e.g. {"mediaType":"application/pdf"}.
        final String body = PlatformApi.MAPPER.writeValueAsString(Collections.singletonMap("mediaType", mediaType));
        return PlatformApi.send(context, HttpRequest.newBuilder(context.getBaseUri().resolve("assets"))
                .POST(BodyPublishers.ofString(body)), AssetUploadURIResponse.class, xRequestId);
    }

    public static void uploadToCloud(final InternalExecutionContext context, final String uploadUri,
            final FileRefImpl fileRef) throws IOException, ServiceApiException {
        // Sends the local file, so the ref must be one made from a path; the upload gets a fresh
        // random request ID, and its String answer is dropped.
        PlatformApi.send(context, HttpRequest.newBuilder(URI.create(uploadUri))
                .PUT(BodyPublishers.ofFile(fileRef.getFile())), String.class, UUID.randomUUID().toString());
    }
}
