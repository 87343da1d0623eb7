package com.zentania.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// Crash reports as files in the app's storage; the prefs list those to send and those kept locally.
class ReportStore {

    private static ReportStore instance;

    private final File dir;
    private final SharedPreferences toSend;
    private final SharedPreferences local;

    static synchronized ReportStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReportStore(context.getApplicationContext());
        }
        return instance;
    }

    private ReportStore(Context context) {
        dir = new File(context.getFilesDir(), "zentania-reports");
        dir.mkdirs();
        toSend = context.getSharedPreferences("ZentaniaReports", Context.MODE_PRIVATE);
        local = context.getSharedPreferences("ZentaniaLocalReports", Context.MODE_PRIVATE);
    }

    private void write(String name, String text, boolean append) throws IOException {
        FileWriter writer = new FileWriter(new File(dir, name), append);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    void addLogMessage(String tag, String message) {
        try {
            write("log.txt", System.currentTimeMillis() + " " + tag + ": " + message + "\n", true);
        } catch (IOException e) {
            ZentaniaUtils.error("ReportStore", "log", e);
        }
    }

    String createReport(String content, boolean fatal) throws IOException {
        String name = System.currentTimeMillis() + (fatal ? "-fatal" : "") + ".txt";
        write(name, content, false);
        return name;
    }

    void saveReport(String reportId, boolean fatal) {
        toSend.edit().putBoolean(reportId, fatal).commit();
    }

    void saveLocalReport(String reportId, boolean fatal) {
        local.edit().putBoolean(reportId, fatal).commit();
    }
}
