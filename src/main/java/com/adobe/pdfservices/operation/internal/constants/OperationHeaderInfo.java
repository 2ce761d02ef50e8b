package com.adobe.pdfservices.operation.internal.constants;

/** The operation that a job submission is sent for; its name goes in a request header. */
public enum OperationHeaderInfo {
    /**
     * name() is the header value, so renaming a constant changes what is sent.
     */
    COMPRESS_PDF,
    CREATE_PDF,
    DELETE_PAGES,
    DOCUMENT_MERGE,
    EXPORT_PDF_TO_IMAGES,
    OCR,
    REMOVE_PROTECTION,
    ROTATE_PAGES
}
