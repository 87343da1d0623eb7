package com.zentania.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The ErrorReporter is the main class for crash-reporting. It is used to initialize the
 * crash-reporting by setting up the DefaultUncaughtExceptionHandler.
 * <p>
 * The method <code>logMessage(Context, String, String)</code> provides the possibility of saving
 * a custom labeled message.
 * </p>
 */
class ErrorReporter {

    private final static boolean debugEnabled = false;

    /**
     * Install the uncaught exception handler
     * @param ctx Application context
     */
    static void installCrashHandler(Context ctx, boolean sdkOnly) {
        installCrashHandlerWithCallback(ctx, sdkOnly, null);
    }

    /**
     * Install the uncaught exception handler with callback
     * @param ctx application context
     * @param sdkOnly passed on to the crash handler
     * @param callback passed on to the crash handler
     */
    static void installCrashHandlerWithCallback(
            Context ctx,
            boolean sdkOnly,
            Runnable callback
    ) {
        // Obtains the ReportStore for ctx before the handler is set, so the store exists before
        // any crash reaches it; the returned instance is not kept.
        ReportStore.getInstance(ctx);
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installs only when the current default is not already a CrashHandler, so repeated calls
        // never wrap one CrashHandler in another; the previous handler is passed on to the new
        // one.
        if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(ctx, oldHandler, sdkOnly, callback)
            );
        }
    }

    /**
     * Log a message to the Zentania custom log
     * @param ctx application context
     * @param tag log tag
     * @param message log message
     */
    static void logMessage(Context ctx, String tag, String message) {
        // The message is cut to at most 128 characters; null becomes "".
        ReportStore.getInstance(ctx).addLogMessage(tag, ExceptionChecks.truncate(message));
    }

    /**
     * Saves a report holding the printed stack trace, then sends the exception to
     * AnalyticsTracker. Any Exception thrown along the way is swallowed, so reporting does not
     * throw Exceptions to the caller.
     */
    static void reportException(Context pContext, Exception pException) {
        try {
            ReportStore reportStore = ReportStore.getInstance(pContext);

            StringWriter errors = new StringWriter();
            pException.printStackTrace(new PrintWriter(errors));
            logThrowable(pException);

            // Keeps this initial value when createReport throws, and saveReport still runs with
            // it.
            String reportID = "";

            try {
                reportID = reportStore.createReport(errors.toString(), false);
            } catch (Exception ex) {
                logError("<419>", ex);
            }

            reportStore.saveReport(reportID, false);

            try {
                AnalyticsTracker.getInstance(pContext).sendException(pException, false);
            } catch (Exception ae) {
                logError("<418>", ae);
            }
        } catch (Exception ae) {
        }
    }

    /**
     * Like reportException, but saves through saveLocalReport. The analytics send is not in its
     * own try, so a failure there is caught only by the outer catch.
     */
    static void reportExceptionLocally(Context pContext, Exception pException) {
        try {
            ReportStore reportStore = ReportStore.getInstance(pContext);

            StringWriter errors = new StringWriter();
            pException.printStackTrace(new PrintWriter(errors));
            logThrowable(pException);

            String reportID = "";
            try {
                reportID = reportStore.createReport(errors.toString(), false);
            } catch (Exception ex) {
                logError("<419>", ex);
            }

            reportStore.saveLocalReport(reportID, false);
            if (pContext != null) {
                AnalyticsTracker.getInstance(pContext).sendException(pException, false);
            }
        } catch (Exception ae) {
        }
    }

    private static void logDebug(String pMessage) {
        ZentaniaUtils.debug("<421>", pMessage);
    }

    private static void logWarning(String pMessage) {
        ZentaniaUtils.warn("<421>", pMessage);
    }

    private static void logError(String pMessage, Exception pException) {
        ZentaniaUtils.error("<421>", pMessage, pException);
    }

    private static void logThrowable(Exception pException) {
        ZentaniaUtils.error("<421>", pException.getMessage(), pException);
    }
}
