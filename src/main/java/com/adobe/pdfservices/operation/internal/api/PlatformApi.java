/*
 * Carries the job and storage requests to the service. submitJob posts a request object as JSON to
 * "operation/" plus the endpoint, and statusPoll re-fetches a job's location every half second
 * until its status is no longer "in progress". Both, and StorageApi, go through send, which adds
 * x-request-id, throws ServiceApiException for any answer outside 2xx, lowers header names and
 * maps the body. MAPPER is the one JSON mapper for requests and answers alike.
 */
package com.adobe.pdfservices.operation.internal.api;

import com.adobe.pdfservices.operation.exception.ServiceApiException;
import com.adobe.pdfservices.operation.internal.InternalExecutionContext;
import com.adobe.pdfservices.operation.internal.constants.OperationHeaderInfo;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;
import com.adobe.pdfservices.operation.internal.http.HttpResponse;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

/** Submits jobs to the service and polls them until they end. */
public class PlatformApi {
    /**
     * Field visibility ANY lets request classes with private fields and no getters be written, and
     * fills answer classes without setters. NON_NULL drops null fields, so a CompressPdfRequest
     * made without options sends no compressionLevel. Unknown answer fields are ignored.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> HttpResponse<T> submitJob(final InternalExecutionContext context, final PlatformApiRequest request,
            final Class<T> responseType, final String endpoint, final String xRequestId,
            final OperationHeaderInfo operationHeaderInfo) throws IOException, ServiceApiException {
        // The base URI always ends in "/", so "operation/" + endpoint goes below its path instead
        // of replacing its last segment; x-operation carries the constant's name, e.g.
        // COMPRESS_PDF.
        return send(context, HttpRequest.newBuilder(context.getBaseUri().resolve("operation/" + endpoint))
                .header("x-operation", operationHeaderInfo.name())
                .POST(BodyPublishers.ofString(MAPPER.writeValueAsString(request))), responseType, xRequestId);
    }

    /** Polls the job until it is no longer in progress; a failed job throws ServiceApiException. */
    public static <T> HttpResponse<T> statusPoll(final InternalExecutionContext context, final String location,
            final String xRequestId, final Class<T> responseType) throws IOException, ServiceApiException {
        while (true) {
            final HttpResponse<String> response = send(context, HttpRequest.newBuilder(URI.create(location)),
                    String.class, xRequestId);
            // The body is fetched as String and parsed once, so status is read first and the same
            // tree is mapped to responseType later.
            final JsonNode job = MAPPER.readTree(response.getBody());
            // A missing status gives "", which is neither "failed" nor "in progress", so such an
            // answer is returned as finished.
            final String status = job.path("status").asText();
            if (status.equals("failed")) {
                // The code is the poll's own, which send already found to be 2xx, so a failed job
                // carries e.g. 200.
                throw new ServiceApiException(job.path("error").path("message").asText(), response.getStatusCode());
            }
            if (!status.equals("in progress")) {
                return new HttpResponse<>(response.getStatusCode(), MAPPER.treeToValue(job, responseType),
                        response.getHeaders());
            }
            // An interrupt ends the pause early, and the next send throws.
            LockSupport.parkNanos(500_000_000L);
        }
    }

    /** Sends the request; an answer outside 2xx throws ServiceApiException. Bodies other than String are JSON. */
    static <T> HttpResponse<T> send(final InternalExecutionContext context, final HttpRequest.Builder request,
            final Class<T> responseType, final String xRequestId) throws IOException, ServiceApiException {
        final java.net.http.HttpResponse<String> response;
        try {
            // Set here, so every request, uploads and polls included, carries the header.
            response = context.getHttpClient().send(request.header("x-request-id", xRequestId).build(),
                    BodyHandlers.ofString());
        } catch (InterruptedException e) {
            // Restoring the flag lets callers see the interrupt; InterruptedIOException fits the
            // declared IOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for the service");
        }
        // Integer division: 204 / 100 is 2 and passes; 302 gives 3 and 404 gives 4, which throw.
        if (response.statusCode() / 100 != 2) {
            throw new ServiceApiException(errorMessage(response.body()), response.statusCode());
        }
        final Map<String, String> headers = new HashMap<>();
        // Lowered so callers can look up e.g. "location" whatever case the server used; only each
        // header's first value is kept.
        response.headers().map().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));
        return new HttpResponse<>(response.statusCode(), responseType == String.class
                ? responseType.cast(response.body()) : MAPPER.readValue(response.body(), responseType), headers);
    }

    private static String errorMessage(final String body) {
        try {
            // asText(body) falls back to the whole body when error.message is missing.
            return MAPPER.readTree(body).path("error").path("message").asText(body);
        } catch (IOException e) {
            // A body that is not JSON, such as an HTML page, becomes the message as it is.
            return body;
        }
    }
}
