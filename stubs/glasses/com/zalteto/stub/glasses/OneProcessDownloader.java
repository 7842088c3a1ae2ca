// Host setting for FileDownloader on this phone: Robolectric runs every process of the app in one
// JVM, so the library's separate ":filedownloader" process would share its singletons with the
// app's own (each side then takes the other's messages and no download ever reports back). The
// library's own switch for running in the app's process (process.non-separate) is turned on.
package com.zalteto.stub.glasses;

import com.liulishuo.filedownloader.util.FileDownloadProperties;

import org.robolectric.util.ReflectionHelpers;

public class OneProcessDownloader {

    /** Must run after FileDownloader.setup and before the first download or pause. */
    public static void install() {
        ReflectionHelpers.setField(FileDownloadProperties.getImpl(), "processNonSeparate", true);
    }
}
