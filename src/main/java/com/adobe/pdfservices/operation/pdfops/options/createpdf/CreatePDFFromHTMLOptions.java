/*
 * Options for creating a PDF from HTML; it adds no members.
 */
package com.adobe.pdfservices.operation.pdfops.options.createpdf;

public class CreatePDFFromHTMLOptions extends CreatePDFOptions {
}
