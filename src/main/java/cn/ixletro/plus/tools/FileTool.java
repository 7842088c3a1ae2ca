package cn.ixletro.plus.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.ixletro.plus.Logs;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileTool {

    /**
     * Makes the parent folders of path and an empty file there if none exists. Returns whether the
     * file exists afterwards.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        makeParent(file);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Logs.logErrorWithTag("FileTool", "createFile " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Gets path ready to be written: its parent folders exist and an older file there is removed.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        makeParent(file);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Opens the file in the app the system picks for its type (from the file extension).
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logs.logErrorWithTag("FileTool", "openFile no app for " + path);
        }
    }

    /**
     * Hands the apk file to the system installer.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
