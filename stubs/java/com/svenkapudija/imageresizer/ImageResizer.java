// Stand-in for ImageResizer (com.svenkapudija.imageresizer), not served on Maven Central: only the members this app calls.
package com.svenkapudija.imageresizer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageResizer {

    /**
     * Decodes the image and cuts the centre part with the width:height ratio, scaled to width x height.
     * Null when the file is not a readable image.
     */
    public static Bitmap crop(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropWidth = w;
        int cropHeight = Math.max(1, w * height / width);
        if (cropHeight > h) {
            cropHeight = h;
            cropWidth = Math.max(1, h * width / height);
        }
        Bitmap centre = Bitmap.createBitmap(source, (w - cropWidth) / 2, (h - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(centre, width, height, true);
    }
}
