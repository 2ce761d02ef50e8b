package com.adobe.pdfservices.operation.internal;

/** The extensions that create PDF takes, each with its media type. */
public enum ExtensionMediaTypeMapping {
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    HTML("text/html"),
    ZIP("application/zip");

    private final String mediaType;

    ExtensionMediaTypeMapping(final String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    /** Returns the constant for the media type, or null where none maps. */
    public static ExtensionMediaTypeMapping getFromMimeType(final String mimeType) {
        // Matches exactly and case-sensitively; a null mimeType matches nothing and gives null,
        // not an exception.
        for (ExtensionMediaTypeMapping mapping : values()) {
            if (mapping.mediaType.equals(mimeType)) {
                return mapping;
            }
        }
        return null;
    }
}
