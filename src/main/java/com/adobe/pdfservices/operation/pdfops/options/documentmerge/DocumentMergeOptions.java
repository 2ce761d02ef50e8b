package com.adobe.pdfservices.operation.pdfops.options.documentmerge;

/** The JSON data, as text, that fills the template's tags. */
public class DocumentMergeOptions {
    /**
     * JSON text; it is sent as a string and is not parsed here.
     */
    private final String jsonDataForMerge;

    public DocumentMergeOptions(final String jsonDataForMerge) {
        this.jsonDataForMerge = jsonDataForMerge;
    }

    public String getJsonDataForMerge() {
        return jsonDataForMerge;
    }
}
