// Stand-in for the MagicalCamera library (not served): saves a bitmap as an image file in a folder of the device's Pictures.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MagicalCamera {
    public static final Bitmap.CompressFormat PNG = Bitmap.CompressFormat.PNG;
    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;

    private final int resizePercentage;
    private final MagicalPermissions permissions;

    public MagicalCamera(Activity activity, int resizePhotoPixelsPercentage, MagicalPermissions permissions) {
        this.resizePercentage = resizePhotoPixelsPercentage;
        this.permissions = permissions;
    }

    /**
     * Writes the bitmap, scaled to the given percentage, to Pictures/directoryName/photoName.png (or .jpeg), the date
     * appended to the name when asked. Returns the file's path, or null when it could not be written.
     */
    public String savePhotoInMemoryDevice(Bitmap bitmap, String photoName, String directoryName,
                                          Bitmap.CompressFormat format, boolean autoIncrementNameByDate) {
        if (bitmap == null || !permissions.granted()) return null;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        String name = autoIncrementNameByDate
                ? photoName + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : photoName;
        File file = new File(dir, name + (format == PNG ? ".png" : ".jpeg"));
        Bitmap out = bitmap;
        if (resizePercentage > 0 && resizePercentage < 100) {
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * resizePercentage / 100),
                    Math.max(1, bitmap.getHeight() * resizePercentage / 100), true);
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return out.compress(format, 100, os) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
