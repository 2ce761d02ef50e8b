/*
 * Job body for deleting or rotating pages: the asset ID and the commands, written in list order.
 */
package com.adobe.pdfservices.operation.internal.dto.request.pagemanipulation;

import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageActionCommand;
import com.adobe.pdfservices.operation.internal.dto.request.PlatformApiRequest;

import java.util.List;

public class PageManipulationRequest extends PlatformApiRequest {
    /**
     * Each command is written with its type, its ranges, and its angle unless that is null.
     */
    private final List<PageActionCommand> pageActions;

    public PageManipulationRequest(final String assetID, final List<PageActionCommand> pageActions) {
        super(assetID);
        this.pageActions = pageActions;
    }
}
