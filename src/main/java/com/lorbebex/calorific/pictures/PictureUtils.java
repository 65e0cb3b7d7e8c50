/*
 * Loads an image from a content URI and shrinks it to fit a target box while keeping its aspect
 * ratio.
 */
package com.lorbebex.calorific.pictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class PictureUtils {

    // Returns null when the uri is null or the image cannot be loaded
    public static Bitmap tryGetPicture(Context context, String uriString)  {
        Bitmap rawBitmap = null;
        try {
            rawBitmap = uriString == null ? null : MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(uriString));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rawBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        if (bitmap == null) {
            return null;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int scaledWidth = desiredWidth;
        int scaledHeight = desiredHeight;

        // If scaling to the full width would make the image too tall, the height is fixed and the
        // width shrinks. E.g. 400x300 into 200x100: 200*300/400=150>100, so the width becomes
        // 100*400/300=133 and the result is 133x100. Integer division rounds down.
        if (desiredWidth * originalHeight / originalWidth > desiredHeight) {
            scaledWidth = desiredHeight * originalWidth / originalHeight;
        } else {
            scaledHeight = desiredWidth * originalHeight / originalWidth;
        }

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }
}
