/*
 * Intercepts uncaught exceptions, sorts them into ignored, window-type, EGL-surface or general
 * cases, and records them through a report store and an analytics tracker. Window-type and
 * EGL-surface errors are saved as non-fatal and then end the process with exit code 0, so the
 * previous handler is not reached for them. Every other case ends by handing the exception to the
 * previous handler.
 */
package com.zentania.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean reportEnabled = false;
	private boolean sdkOnly;
	private ReportStore reportStore;
	private AnalyticsTracker errorRecorder;
	private Runnable onCrash;
	static final boolean DEBUG = false;
	
	public CrashHandler(Context ctx, Thread.UncaughtExceptionHandler defaultHandler, boolean sdkOnly,
			Runnable onCrash) {
		this.defaultHandler = defaultHandler;
		this.sdkOnly = sdkOnly;
		reportStore = ReportStore.getInstance(ctx.getApplicationContext());
		errorRecorder = AnalyticsTracker.getInstance(ctx.getApplicationContext());
		this.onCrash = onCrash;
		// Read once here, so later changes to the setting are not seen by this handler.
		reportEnabled = ExceptionChecks.isReportingEnabled(ctx);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// With sdkOnly set, exceptions not from the SDK are ignored; with reporting off, the SDK's
		// own exceptions are ignored. In both cases only a log line is written before delegating.
		if ((sdkOnly && !ExceptionChecks.isFromSdk(ex)) || (!reportEnabled && ExceptionChecks.isZentaniaException(ex))) {
			logInfo("<414>");

		} else if (ExceptionChecks.isWindowTypeError(ex)) {
			logInfo("<415>");
			saveReport(ex, false);
			System.exit(0);
		} else if (ExceptionChecks.isEglSurfaceError(ex)) {
			logInfo("<416>");
			saveReport(ex, false);
			System.exit(0);
		} else {			
			// The crash callback runs before the report is saved; if it throws, that failure is
			// logged and sent to the tracker, and the save below still happens.
			try {
				if (onCrash != null) {
					onCrash.run();
				}
			} catch (Exception e) {
				logWarning("<417>" + ZentaniaUtils.describe(e));
				try {
					errorRecorder.sendException(e, true);
				} catch (Exception innerE) {
					logError("<418>", innerE);
				}
			}
			saveReport(ex, true);
		}
		defaultHandler.uncaughtException(thread, ex);
	}

	private void saveReport(Throwable ex, boolean wasFatal) {
		// capture the stack trace as text
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The full stack trace, including causes, becomes the report text.
		ex.printStackTrace(pw);
		String reportContent = sw.toString();
		
		String filename = "";
		try {
			filename = reportStore.createReport(reportContent, wasFatal);
		} catch (Exception e) {
			logError ("<419>", e);
		}
		
		reportStore.saveReport(filename, wasFatal);
		
		// hand the exception to the tracker
		try {
			errorRecorder.sendException(ex, true);
		} catch (Exception e) {
			logError("<418>", e);
		}
		// wait briefly before continuing
		try {
			// Blocks the crashing thread for 2500 ms before the process exits or the previous
			// handler runs; an interrupt just ends the wait early.
			Thread.sleep(2500);
		} catch (InterruptedException e) {
		}
	}
	
	static void logInfo(String s) { ZentaniaUtils.info("<420>", s); }
	static void logWarning(String s) { ZentaniaUtils.warn("<420>", s); }
	static void logError(String s, Throwable e) { ZentaniaUtils.error("<420>", s, e); }
}
