package com.adobe.pdfservices.operation.exception;

/**
 * Thrown when the service answers with an error or a job fails; carries the service's message
 * and the HTTP status code of the answer.
 */
public class ServiceApiException extends Exception {
    private final int statusCode;

    public ServiceApiException(final String message, final int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
