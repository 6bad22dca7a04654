/*
 * Decodes the chosen image at a reduced size and shows it in a horizontal scroller. On Set,
 * onClick turns the scroll position back into bitmap pixels, cuts out the visible strip and hands
 * it to WallpaperUtils. An online bean takes a detour first: its image is downloaded on a
 * background thread, and show runs from onPostExecute on the main thread. show fills mUri and
 * mBitmap, and onClick reads both, so Set does nothing until an image has loaded.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;
import com.zentelin.iphone.launcher.util.IOUtil;
import com.zentelin.iphone.launcher.util.WallpaperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows an image at the screen's height (the data Uri, or the online wallpaper of the extra
 * "wallpaper_data", downloaded first); the user slides it to the part that becomes the
 * wallpaper. Setting it keeps an image from elsewhere among the local wallpapers and returns
 * RESULT_OK with "order"="finish", which closes the store.
 */
public class WallpaperCropperActivity extends Activity implements View.OnClickListener {
    /**
     * Width of the saved thumbnail in pixels; its height follows the image's aspect ratio.
     */
    private static final int THUMB_WIDTH = 270;

    private HorizontalScrollView mScroll;
    private ImageView mImage;
    /**
     * The shown image's source; at set time it decides whether the image is copied into the local
     * wallpapers.
     */
    private Uri mUri;
    /**
     * Null until an image has decoded; onClick checks it before cropping.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_cropper);
        mScroll = (HorizontalScrollView) findViewById(R.id.crop_scroll);
        mImage = (ImageView) findViewById(R.id.crop_image);
        findViewById(R.id.crop_set).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        // The extra wins over the data Uri, which is read only when no bean was passed.
        WallpaperDataBeans online = (WallpaperDataBeans) getIntent().getSerializableExtra("wallpaper_data");
        if (online != null) {
            download(online);
        } else {
            show(getIntent().getData());
        }
    }

    private void show(Uri uri) {
        mUri = uri;
        // Decodes to no less than the screen's height when the image is that tall, so the strip
        // keeps full vertical detail.
        mBitmap = uri == null ? null : decode(this, uri, getResources().getDisplayMetrics().heightPixels);
        if (mBitmap == null) {
            Toast.makeText(this, R.string.wallpaper_load_failed, Toast.LENGTH_SHORT).show();
            // Closes with no result, so the caller sees a cancel.
            finish();
            return;
        }
        mImage.setImageBitmap(mBitmap);
    }

    private void download(final WallpaperDataBeans bean) {
        // The Cache folder is created by WallpaperUtil's static block, which runs when Path is
        // first read here; the same name overwrites an earlier download.
        final File file = new File(WallpaperUtil.Path + "Cache", bean.WallpaperName + ".jpg");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new URL(bean.WallpaperUrl).openStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // True only after the whole body is copied; any IOException gives false, and
                    // show(null) then toasts and finishes.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    IOUtil.close(in);
                    IOUtil.close(out);
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // Runs on the main thread, so show may touch the ImageView.
                show(done ? Uri.fromFile(file) : null);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_set && mBitmap != null) {
            // Screen pixels per bitmap pixel. Example: a 1000×2000 bitmap in a 1000-high view
            // gives 0.5; scrollX 200 maps to left 400, and a 540-wide scroller maps to 1080
            // columns, capped at 1000−400 = 600.
            float scale = (float) mImage.getHeight() / mBitmap.getHeight();
            // Keeps left inside the bitmap, leaving at least one column.
            int left = Math.min((int) (mScroll.getScrollX() / scale), mBitmap.getWidth() - 1);
            // createBitmap needs a width of at least 1 that ends inside the bitmap.
            int width = Math.max(1, Math.min((int) (mScroll.getWidth() / scale), mBitmap.getWidth() - left));
            Bitmap part = Bitmap.createBitmap(mBitmap, left, 0, width, mBitmap.getHeight());
            PointF size = WallpaperUtils.getWallpaperSuggest((WindowManager) getSystemService(WINDOW_SERVICE));
            // The size is saved, the image kept and RESULT_OK set only when realSetWallpaper
            // returns true; otherwise the activity finishes with no result.
            if (WallpaperUtils.realSetWallpaper(this, WallpaperUtils.cropWallpaperBitmap(part, size), size)) {
                WallpaperUtils.saveSuggestWallpaperDimension(this, size);
                // An image already in the wallpaper folder is not saved again; a downloaded one
                // sits in its Cache subfolder, so it is.
                File source = new File(String.valueOf(mUri.getPath()));
                if (!new File(WallpaperUtil.Path).equals(source.getParentFile())) {
                    // keepName false gives a new timestamped name, so each set adds an entry.
                    saveWallpaper(this, mUri, false);
                }
                setResult(RESULT_OK, new Intent().putExtra("order", "finish"));
            }
        }
        // Set, Cancel and a failed set all close the screen.
        finish();
    }

    /**
     * Reads the bounds first, then decodes with the largest power-of-two sample that keeps the
     * height at least height. Example: 4000 tall and height 1920 gives sample 2 (2000 tall), since
     * 4000/4 = 1000 falls below 1920.
     */
    private static Bitmap decode(Context context, Uri uri, int height) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so a fresh one is opened for the real decode.
            IOUtil.close(in);
            options.inSampleSize = 1;
            while (options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            IOUtil.close(in);
        }
    }

    /**
     * Keeps the image among the local wallpapers, as a JPEG with a PNG thumbnail, under the
     * image's own name (keepName, which a later save overwrites) or a new one. False when the
     * image cannot be read or written.
     */
    public static boolean saveWallpaper(Context context, Uri uri, boolean keepName) {
        Bitmap bitmap = decode(context, uri, context.getResources().getDisplayMetrics().heightPixels);
        if (bitmap == null) {
            return false;
        }
        // Strips only the last extension: "a.b.jpg" becomes "a.b".
        String name = keepName ? new File(uri.getPath()).getName().replaceFirst("\\.[^.]*$", "")
                : "wallpaper_" + System.currentTimeMillis();
        // Example: 1080×1920 gives a 270×480 thumbnail; the max keeps very wide images at least 1
        // pixel tall.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH,
                Math.max(1, bitmap.getHeight() * THUMB_WIDTH / bitmap.getWidth()), true);
        // && writes the thumbnail only after the JPEG succeeds, and the thumbnail list shows a PNG
        // only when its JPEG exists.
        return write(bitmap, Bitmap.CompressFormat.JPEG, WallpaperUtil.Path + name + ".jpg")
                && write(thumb, Bitmap.CompressFormat.PNG, WallpaperUtil.getThumbPath(name + ".png"));
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it. The result is compress's
            // own.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.close(out);
        }
    }
}
