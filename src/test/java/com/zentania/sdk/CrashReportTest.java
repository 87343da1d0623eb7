package com.zentania.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static String onlyReport(Context app, boolean fatal) throws Exception {
        File[] files = new File(app.getFilesDir(), "zentania-reports").listFiles((d, n) -> !n.equals("log.txt"));
        assertEquals(1, files.length);
        assertEquals(fatal, files[0].getName().endsWith("-fatal.txt"));
        assertEquals(fatal, app.getSharedPreferences("ZentaniaReports", 0).getBoolean(files[0].getName(), !fatal));
        return new String(Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void uncaughtSdkExceptionLeavesAFatalReportAndEveryOneReachesThePreviousHandler() throws Exception {
        final List<Throwable> previous = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            MiniAppRig rig = new MiniAppRig();
            RuntimeException foreign = new RuntimeException("foreign");
            foreign.setStackTrace(new StackTraceElement[0]);
            List<RuntimeException> thrown = Arrays.asList(foreign, new ZentaniaException(), new IllegalStateException("boom"));
            for (final RuntimeException ex : thrown) {
                Thread t = new Thread(() -> { throw ex; });
                t.start();
                t.join();
            }
            assertEquals(thrown, previous);
            assertTrue(onlyReport(rig.app, true).startsWith("java.lang.IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void reportExceptionLeavesAReportAndLogMessagesAreTruncated() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        ErrorReporter.reportException(rig.app, new IllegalArgumentException("bad"));
        assertTrue(onlyReport(rig.app, false).startsWith("java.lang.IllegalArgumentException: bad"));
        char[] longMessage = new char[200];
        Arrays.fill(longMessage, 'x');
        ErrorReporter.logMessage(rig.app, "Status", new String(longMessage));
        String log = new String(Files.readAllBytes(new File(rig.app.getFilesDir(), "zentania-reports/log.txt").toPath()));
        assertTrue(log.endsWith(" Status: " + new String(longMessage, 0, 125) + "...\n"));
    }
}
