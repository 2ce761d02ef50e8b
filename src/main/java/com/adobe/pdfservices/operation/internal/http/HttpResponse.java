package com.adobe.pdfservices.operation.internal.http;

import java.util.Map;

/** A service answer: the status code, the body as T, and the headers keyed by lower-case name. */
public class HttpResponse<T> {
    private final int statusCode;
    private final T body;
    /**
     * Holds whatever map it is given; send() passes lower-case keys, each with the header's first
     * value.
     */
    private final Map<String, String> headers;

    public HttpResponse(final int statusCode, final T body, final Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
