/*
 * Turns page ranges into the command list of a delete job.
 */
package com.adobe.pdfservices.operation.internal.dto.params;

import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageActionCommand;
import com.adobe.pdfservices.operation.pdfops.options.PageRanges;

import java.util.List;

public class DeletePagesParams {
    /** Returns one command that deletes the pages in pageRanges. */
    public static List<PageActionCommand> createFrom(final PageRanges pageRanges) {
        // A delete has no angle; the PageActionCommand constructor checks the ranges, so empty or
        // invalid ones throw IllegalArgumentException here.
        return List.of(new PageActionCommand("delete", null, pageRanges));
    }
}
