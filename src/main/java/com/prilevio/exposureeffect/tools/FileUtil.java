package com.prilevio.exposureeffect.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/* The app's folder on external storage, the same one the camera code writes into. */
public class FileUtil {

    public static File getFolderDir(String folderName) {
        return new File(Environment.getExternalStorageDirectory(), folderName);
    }

    /**
     * Makes the folder when missing and returns a .png file in it that does not exist yet. The
     * name is the current time in milliseconds, counted up until it is free.
     */
    public static File getNewFile(Context context, String folderName) {
        File dir = getFolderDir(folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long time = System.currentTimeMillis();
        File file = new File(dir, "IMG_" + time + ".png");
        while (file.exists()) {
            file = new File(dir, "IMG_" + (++time) + ".png");
        }
        return file;
    }
}
