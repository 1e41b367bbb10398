/*
 * Dispatches each report request to a Java or native handler, chosen by the type of the report it
 * carries, and passes the async flag through unchanged.
 */
package reporting;

import com.google.firebase.crashlytics.internal.report.model.Report;

import request.ReportRequest;

public class ReportRouter implements ReportHandler {
    public final JavaReportHandler javaHandler;
    public final NativeReportHandler nativeHandler;

    public ReportRouter(
            final JavaReportHandler javaHandler,
            final NativeReportHandler nativeHandler) {
        this.javaHandler = javaHandler;
        this.nativeHandler = nativeHandler;
    }

    @Override
    public boolean handle(ReportRequest request, boolean async) {
        // The request's report is cast to Report to read its type; any other object throws
        // ClassCastException here.
        switch (((Report) request.report).getType()) {
            case NATIVE:
                nativeHandler.handle(request, async);
                // Returns true once the request is dispatched, whatever the delegate's handle
                // returned.
                return true;
            case JAVA:
                javaHandler.handle(request, async);
                return true;
            default:
                // Any type other than NATIVE or JAVA is left unhandled and reported as false.
                return false;
        }
    }
}
