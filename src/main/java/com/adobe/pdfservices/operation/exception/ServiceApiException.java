package com.adobe.pdfservices.operation.exception;

/** An error answer of the service or a failed job: the service's message and the HTTP status code. */
public class ServiceApiException extends Exception {
    /**
     * For a failed job this is the poll answer's code, so a 2xx value.
     */
    private final int statusCode;

    public ServiceApiException(final String message, final int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
