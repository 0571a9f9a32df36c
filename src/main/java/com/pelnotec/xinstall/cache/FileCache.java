/*
 * Keeps the value as a plain file on shared external storage, for devices below Android 10.
 */
package com.pelnotec.xinstall.cache;

import android.content.Context;
import android.os.Environment;

import com.pelnotec.xinstall.core.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache extends BaseCache {

    public FileCache(Context context) {
        super(context);
    }

    @Override
    final String load(String key) {
        // When external storage is not mounted, or the read throws for any reason, null is
        // returned so that callers treat the value as absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            /** 获取存储卡的目录 */
            File sdPath = Environment.getExternalStorageDirectory();
            // The path is the external storage root, then the xinstall folder, then the key as the
            // file name, for example a key abc gives xinstall/abc under the root.
            File f = new File(sdPath.getAbsolutePath() + "/xinstall", key);
            try {
                return FileUtils.read(f);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    final boolean save(String key, String value) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            /** 获取存储卡的目录 */
            File sdPath = Environment.getExternalStorageDirectory();
            try {
                File f = new File(sdPath.getAbsolutePath() + "/xinstall", key);
                File parentFile = f.getParentFile();
                // The folder is created on the first save; without it the output stream could not
                // be opened.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(f);
                    // The string is written with the platform default charset, which is UTF-8 on
                    // Android.
                    os.write(value.getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (os != null) {
                        try {
                            // A failure on close is ignored, since the bytes were already written
                            // and true is still returned.
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // True is returned only when the file was opened and written.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
