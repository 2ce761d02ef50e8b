package com.adobe.pdfservices.operation.pdfops.options;

import java.util.ArrayList;
import java.util.List;

/** Page ranges, each a first and a last page number, counted from 1. */
public class PageRanges {
    private final List<int[]> ranges = new ArrayList<>();

    public void addSinglePage(final int page) {
        addRange(page, page);
    }

    public void addRange(final int start, final int end) {
        // No check here; bounds are checked when a PageActionCommand is built. Ranges keep
        // insertion order.
        ranges.add(new int[]{start, end});
    }

    public List<int[]> getRanges() {
        return ranges;
    }
}
