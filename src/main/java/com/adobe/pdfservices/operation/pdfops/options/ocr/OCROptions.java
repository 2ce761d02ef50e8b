/*
 * Options for an OCR job; the class has no members.
 */
package com.adobe.pdfservices.operation.pdfops.options.ocr;

public class OCROptions {
}
