/*
 * Each instance fixes one theme name when it is constructed, so every step of one save writes into
 * the same folder. moveWallpaperRes creates that folder, so it has to run before the other copies
 * and before saveAndApply. The wallpaper copy, the empty step used when there is no icon pack, and
 * the final wallpaper setting are queued as Step tasks. The decoration's layers are copied on the
 * calling thread. saveAndApply is reached from downLoadAllIconPack, whether the icon pack loads or
 * fails, and it ends by closing the save screen.
 */
package com.zentelin.iphone.launcher.diytheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zentelin.iphone.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.zentelin.iphone.launcher.diytheme.contract.TaskContract;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.OnLoadDataListener;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.task.IconThemeWokerTask;
import com.zentelin.iphone.launcher.diytheme.ui.ShowDecoratePreview;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.zentelin.iphone.launcher.theme.ThemeIconLoader;
import com.zentelin.iphone.launcher.theme.store.ThemeInstalledView;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.zentelin.iphone.launcher.util.IOUtil;
import com.zentelin.iphone.launcher.util.WallpaperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the DIY theme into its folder DIY_TIME under FileUtil.THEME_FILE_PATH: the wallpaper as
 * wallpaper.jpg, the decoration's layers, the icon pack and the preview as preview.jpg. Then lists
 * it (the "diy_theme" preferences), applies it (ACTION_APPLY_THEME and its wallpaper) and closes
 * the save screen. The copies run in the background one after the other (AsyncTask's order).
 */
public final class SaveAndUseDIYPresenter {
    private final SaveAndUseDIYThemeAct mActivity;
    /**
     * "DIY_" followed by the milliseconds at construction. It serves as the folder name, as both
     * key and value in the preferences, and as the file and theme name in the apply broadcast.
     */
    private final String mName = "DIY_" + System.currentTimeMillis();
    private final File mFolder = new File(FileUtil.THEME_FILE_PATH, mName);

    public SaveAndUseDIYPresenter(SaveAndUseDIYThemeAct activity, TaskContract.View view) {
        mActivity = activity;
    }

    public static void showProgressBar(ProgressBar bar) {
        bar.setVisibility(View.VISIBLE);
    }

    /** Deletes the editor's downloads: the decorations and the icon packs' previews. */
    public static void deleteFile() {
        // The whole decoration download folder goes, together with every entry in the theme folder
        // whose name ends with _preview, which is where DIYThemeIconPreview.previewFolder places
        // icon pack previews. A null from listFiles, for a missing or unreadable folder, is
        // treated as an empty folder.
        DIYUtils.delete(new File(FileUtil.ROOT_PATH + "/.DIY_decorate_temple"));
        File[] files = new File(FileUtil.THEME_FILE_PATH).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith("_preview")) {
                DIYUtils.delete(file);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both streams are closed in the finally block,
     * on success or failure, so callers pass a freshly opened stream and must not use it
     * afterwards.
     */
    private static void copy(InputStream in, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            IOUtil.close(in);
            IOUtil.close(out);
        }
    }

    /** The wallpaper picked on the device or of the store's server, as wallpaper.jpg. */
    public void moveWallpaperRes(final WallpaperDataBeans bean) {
        // The folder is created before the null check, so it exists even when no wallpaper was
        // chosen; the decoration layers and preview.jpg are later written into it without creating
        // it.
        mFolder.mkdirs();
        if (bean != null) {
            new Step(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A local URI, from a picture picked on the device, wins over the server
                        // URL. The stream is opened inside the background step, so the network
                        // read stays off the main thread. If the copy fails, only the stack trace
                        // is printed and no wallpaper.jpg is written, so saveAndApply then skips
                        // setting the wallpaper.
                        copy(bean.WallpaperLocalUri != null
                                ? mActivity.getContentResolver().openInputStream(Uri.parse(bean.WallpaperLocalUri))
                                : new URL(bean.WallpaperUrl).openStream(), new File(mFolder, "wallpaper.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, null).execute();
        }
    }

    /** The layers the decoration was unpacked into. */
    public void moveDecorateRes(DecorateBean bean) {
        // A null bean or a missing folder gives no layers. Otherwise each file is copied under its
        // own name straight into the theme folder, and a layer that fails is skipped while the
        // rest are still copied.
        File[] layers = bean == null ? null : ShowDecoratePreview.decorateFolder(bean.name).listFiles();
        for (File layer : layers == null ? new File[0] : layers) {
            try {
                copy(new FileInputStream(layer), new File(mFolder, layer.getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Unpacks all of the icon pack into the theme's folder, then lists and applies the theme. */
    public void downLoadAllIconPack(ThemeIconBeans bean) {
        // The task's success and its failure both end in saveAndApply, so the theme is listed and
        // applied even when the icon pack could not be unpacked.
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                saveAndApply();
            }
        };
        if (bean == null) {
            // With no icon pack, an empty Step is queued, so saveAndApply still runs on the main
            // thread, after the Step tasks queued before it, such as the wallpaper copy.
            new Step(null, done).execute();
            return;
        }
        // The view argument is null and the theme name is passed, which points the task at the
        // theme folder.
        new IconThemeWokerTask(bean, null, mName, new OnLoadDataListener() {
            @Override
            public void loadDataSuccess(Object obj) {
                done.run();
            }

            @Override
            public void loadDataFailed() {
                done.run();
            }
        }).execute();
    }

    private void saveAndApply() {
        View preview = mActivity.getPreView();
        // The preview must already be laid out: a view with zero width or height makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        OutputStream out = null;
        try {
            // If the file cannot be opened, only the stack trace is printed and the steps below
            // still list and apply the theme, without a preview.jpg.
            out = new FileOutputStream(new File(mFolder, "preview.jpg"));
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(out);
        }
        // commit writes the preferences before returning, so the entry exists before the
        // broadcasts below go out.
        mActivity.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString(mName, mName).commit();
        mActivity.sendBroadcast(new Intent(ThemeIconLoader.ACTION_APPLY_THEME)
                .putExtra("EXTRA_THEME_FILE_NAME", mName)
                .putExtra("EXTRA_THEME_PKG", "com.zentelin.iphone.launcher.androidDIY")
                .putExtra("EXTRA_THEME_NAME", mName));
        mActivity.sendBroadcast(new Intent(ThemeInstalledView.ACTION_INSTALLED_THEME));
        final File wallpaper = new File(mFolder, "wallpaper.jpg");
        // The application context is captured because the activity is finished below, before the
        // wallpaper step runs.
        final Context context = mActivity.getApplicationContext();
        // The wallpaper is set only when the earlier copy produced the file. The decoding,
        // cropping to the size suggested for this display, setting and storing of that size all
        // run in a background Step.
        if (wallpaper.isFile()) {
            new Step(new Runnable() {
                @Override
                public void run() {
                    PointF size = WallpaperUtils.getWallpaperSuggest((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                    WallpaperUtils.realSetWallpaper(context, WallpaperUtils.cropWallpaperBitmap(
                            BitmapUtil.getBitmap(wallpaper.getPath()), size), size);
                    WallpaperUtils.saveSuggestWallpaperDimension(context, size);
                }
            }, null).execute();
        }
        // The screen closes at once; it does not wait for the wallpaper step.
        mActivity.getProgressBar().setVisibility(View.GONE);
        mActivity.finish();
    }

    /** Work in the background after the tasks started before it, then what is done on the main thread. */
    private static final class Step extends AsyncTask<Void, Void, Void> {
        /**
         * mWork runs on the background thread and mDone then runs on the main thread; either one
         * may be null.
         */
        private final Runnable mWork;
        private final Runnable mDone;

        Step(Runnable work, Runnable done) {
            mWork = work;
            mDone = done;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mWork != null) {
                mWork.run();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mDone != null) {
                mDone.run();
            }
        }
    }
}
