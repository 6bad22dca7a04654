package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Framed photos as PNG files in the app's files dir. */
public final class BitmapStorage {
    private BitmapStorage() {
    }

    /** Writes the bitmap to a new file and returns its name. */
    public static String save(Context context, Bitmap bitmap) {
        String name = "rahmen_" + System.currentTimeMillis() + ".png";
        try {
            OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // Null when the write fails; callers must check for it.
            return null;
        }
        return name;
    }

    /** The saved bitmap, or null when the file is gone. */
    public static Bitmap load(Context context, String name) {
        try {
            InputStream in = context.openFileInput(name);
            // decodeStream gives null when the file is not a readable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, an IOException, so this returns null.
            return null;
        }
    }
}
