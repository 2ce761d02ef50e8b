/*
 * Base of the create PDF options; it has no members.
 */
package com.adobe.pdfservices.operation.pdfops.options.createpdf;

public abstract class CreatePDFOptions {
}
