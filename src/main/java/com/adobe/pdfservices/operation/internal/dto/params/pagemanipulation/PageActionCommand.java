package com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation;

import com.adobe.pdfservices.operation.pdfops.options.PageRanges;

/**
 * One command of a page manipulation job: what to do ("delete" or "rotate"), the angle of a
 * rotation, and the pages it applies to.
 */
public class PageActionCommand {
    private final String type;
    /**
     * Null for deletes, and then left out of the JSON.
     */
    private final Integer angle;
    private final PageRanges pageRanges;

    /** Throws IllegalArgumentException for no ranges, or a range that can't be a range of pages. */
    public PageActionCommand(final String type, final Integer angle, final PageRanges pageRanges) {
        if (pageRanges == null || pageRanges.getRanges().isEmpty()) {
            throw new IllegalArgumentException("No page ranges given");
        }
        // Example: ranges 3-4 and 1-1 pass; 0-1 and 2-1 throw. Pages past the document's end
        // aren't checked here.
        for (int[] range : pageRanges.getRanges()) {
            if (range[0] < 1 || range[1] < range[0]) {
                throw new IllegalArgumentException("Invalid page range " + range[0] + "-" + range[1]);
            }
        }
        this.type = type;
        this.angle = angle;
        this.pageRanges = pageRanges;
    }
}
