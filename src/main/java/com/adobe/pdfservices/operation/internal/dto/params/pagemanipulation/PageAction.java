package com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation;

import com.adobe.pdfservices.operation.pdfops.options.PageRanges;

/** A rotation by an angle in degrees of the pages in pageRanges. */
public class PageAction {
    /**
     * Not checked here; RotatePagesParams accepts only 90, 180 or 270.
     */
    private final int angle;
    private final PageRanges pageRanges;

    public PageAction(final int angle, final PageRanges pageRanges) {
        this.angle = angle;
        this.pageRanges = pageRanges;
    }

    public int getAngle() {
        return angle;
    }

    public PageRanges getPageRanges() {
        return pageRanges;
    }
}
