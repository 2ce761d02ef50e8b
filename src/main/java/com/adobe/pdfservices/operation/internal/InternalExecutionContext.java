package com.adobe.pdfservices.operation.internal;

import java.net.URI;
import java.net.http.HttpClient;

/** The base URI of the service and the HTTP client that the API classes send with. */
public class InternalExecutionContext {
    private final URI baseUri;
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public InternalExecutionContext(final String baseUri) {
        // Without the trailing slash, resolve() would replace the last path segment: a base ending
        // "/v1" plus "assets" would lose "v1".
        this.baseUri = URI.create(baseUri.endsWith("/") ? baseUri : baseUri + "/");
    }

    public URI getBaseUri() {
        return baseUri;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
