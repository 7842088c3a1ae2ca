package cn.ixletro.plus.tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    /**
     * Longest side, in pixels, of a compressed copy.
     */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    /**
     * Rotation in degrees (0, 90, 180, 270) that the photo's Exif orientation asks for.
     */
    public static int getRotationDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as JPEG to path (parent folders are made). Returns whether it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } catch (IOException e) {
            Logs.logErrorWithTag("ImageTools", "saveBitmap " + path + " " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // already written or failed above
                }
            }
        }
    }

    /**
     * Makes a smaller JPEG copy of the image (longest side at most 1280 px, upright by its Exif
     * orientation) in the image folder and returns its path; returns path itself when the image
     * cannot be read or written.
     */
    public static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return path;
        }
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int degree = getRotationDegree(path);
        float scale = Math.min(1f, (float) COMPRESS_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degree != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        String target = Joy.getImgPath() + "compress_" + System.currentTimeMillis() + ".jpg";
        boolean saved = saveBitmap(bitmap, target);
        bitmap.recycle();
        return saved ? target : path;
    }
}
