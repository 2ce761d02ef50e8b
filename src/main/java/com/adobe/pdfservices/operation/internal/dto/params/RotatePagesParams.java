/*
 * Turns rotation actions into rotate commands, one per action, in the given order.
 */
package com.adobe.pdfservices.operation.internal.dto.params;

import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageAction;
import com.adobe.pdfservices.operation.internal.dto.params.pagemanipulation.PageActionCommand;

import java.util.ArrayList;
import java.util.List;

public class RotatePagesParams {
    /** Returns one rotate command per action; throws IllegalArgumentException for what can't be one. */
    public static List<PageActionCommand> createFrom(final List<PageAction> pageActions) {
        // Null and empty lists fail alike, before any command is built.
        if (pageActions == null || pageActions.isEmpty()) {
            throw new IllegalArgumentException("No page actions given");
        }
        final List<PageActionCommand> commands = new ArrayList<>();
        for (PageAction pageAction : pageActions) {
            // Only 90, 180 and 270 pass; 0, 45, 360 or -90 throw. The int is boxed, so contains
            // compares Integer values.
            if (!List.of(90, 180, 270).contains(pageAction.getAngle())) {
                throw new IllegalArgumentException("Invalid rotation angle " + pageAction.getAngle());
            }
            // Each command checks its own ranges, so one bad range throws and no partial list is
            // returned.
            commands.add(new PageActionCommand("rotate", pageAction.getAngle(), pageAction.getPageRanges()));
        }
        return commands;
    }
}
