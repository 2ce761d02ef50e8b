/*
 * The compression level chosen for a compress PDF job.
 */
package com.adobe.pdfservices.operation.pdfops.options.compresspdf;

public class CompressPDFOptions {
    public enum CompressionLevel { LOW, MEDIUM, HIGH }

    private final CompressionLevel compressionLevel;

    public CompressPDFOptions(final CompressionLevel compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    /** Returns the level as the service reads it. */
    public String getCompressionLevel() {
        // A null level throws NullPointerException here; otherwise e.g. MEDIUM gives "MEDIUM".
        return compressionLevel.name();
    }
}
