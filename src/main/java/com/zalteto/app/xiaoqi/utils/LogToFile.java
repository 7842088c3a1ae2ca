package com.zalteto.app.xiaoqi.utils;

import android.util.Log;

import com.zalteto.app.xiaoqi.ZalteToApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to log.txt in the app's external files folder (the app's files folder
 * when there is no external storage), for tracing the glass service on a phone.
 */
public class LogToFile {

    private static final String TAG = "LogToFile";
    private static final String FILE_NAME = "log.txt";

    public static synchronized void write(String message) {
        Log.d(TAG, message);
        ZalteToApplication app = ZalteToApplication.getInstance();
        if (app == null) {
            return;
        }
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
