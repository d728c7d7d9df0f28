package com.cymevio.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends log text to a file in the root of the external storage.
 */
public class FileHelper {

    /**
     * Appends text to the file named fileName; a missing or read-only storage only skips the log.
     */
    public static synchronized void writeSDFile(String fileName, String text) {
        FileOutputStream out = null;
        try {
            // Without mounted external storage the text is silently not written.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            // true appends; the file is created if it does not exist yet.
            out = new FileOutputStream(file, true);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
