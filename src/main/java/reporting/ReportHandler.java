/*
 * Declares one method that handles a report request, given an async flag, and returns a boolean.
 */
package reporting;

import request.ReportRequest;

public interface ReportHandler {
    boolean handle(ReportRequest request, boolean async);
}
