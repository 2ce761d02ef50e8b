package com.adobe.pdfservices.operation.internal;

import java.net.URL;
import java.nio.file.Path;

/** A source for an operation: a local file with its media type, or a URL. */
public class FileRefImpl {
    /**
     * Each constructor sets either file with mediaType, or sourceURL; the other fields stay null.
     */
    private final Path file;
    private final String mediaType;
    private final URL sourceURL;

    public FileRefImpl(final Path file, final String mediaType) {
        this.file = file;
        this.mediaType = mediaType;
        this.sourceURL = null;
    }

    /**
     * A URL source has no media type of its own.
     */
    public FileRefImpl(final URL sourceURL) {
        this.file = null;
        this.mediaType = null;
        this.sourceURL = sourceURL;
    }

    public Path getFile() {
        return file;
    }

    public String getMediaType() {
        return mediaType;
    }

    public URL getSourceURL() {
        return sourceURL;
    }
}
