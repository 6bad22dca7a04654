/*
 * Downloads an icon-pack zip under FileUtil.THEME_FILE_PATH and extracts it. With a preview view
 * it uses the preview zip, and without one it uses the full zip. The constructor picks the URL and
 * the output directory, and creates the directory. doInBackground downloads and extracts, and its
 * result is the number of extracted bytes. onPostExecute treats any count above zero as success.
 * The class also holds the config file names that DIYThemeBiz appends to the store server address.
 */
package com.zentelin.iphone.launcher.diytheme.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.diytheme.model.OnLoadDataListener;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeIconPreview;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class IconThemeWokerTask extends AsyncTask<Void, Void, Long> {
    /** The configs' files on the store's server (SettingData.getStoreServer, http://cdn.example/). */
    public static String path = "diy_theme_icons_pack_cloud_cfg.txt";
    /**
     * Config file name for the decoration list fetched by DIYThemeBiz.getDecorate.
     */
    public static String decoratePath = "diy_theme_base_up_mask_cloud_conf.txt";

    private File mFile;
    private File mOutFile;
    private URL mUrl;
    private FileOutputStream mOutputStream;
    private DIYThemeIconPreview mPreview;
    private OnLoadDataListener mLoadistener;
    /**
     * When set, names the output directory and turns on the skipping of three images during
     * extraction.
     */
    private String mDiyFileName;
    private ThemeIconBeans bean;

    public IconThemeWokerTask(ThemeIconBeans b, DIYThemeIconPreview preview, String diyFileName, OnLoadDataListener loadistener) {
        mPreview = preview;
        bean = b;
        mLoadistener = loadistener;
        mDiyFileName = diyFileName;
        // The parent directory is created even if the URL later turns out to be malformed.
        File fileParent = new File(FileUtil.THEME_FILE_PATH);
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        try {
            // A null preview selects the full zip (apk_url); otherwise the smaller preview zip
            // (icon_preview_url) is used.
            if (preview == null) {
                mUrl = new URL(b.apk_url);
            } else {
                mUrl = new URL(b.icon_preview_url);
            }
            String name = (new File(mUrl.getFile())).getName();
            File file = new File(fileParent.getAbsolutePath(), name);
            File outFile;
            // With no diyFileName the output goes to "<theme_name_cn>_preview". For example, theme
            // "Ocean" extracts into "Ocean_preview".
            if (diyFileName != null) {
                outFile = new File(fileParent.getAbsolutePath() + "/" + diyFileName);
            } else {
                outFile = new File(fileParent.getAbsolutePath() + "/" + b.theme_name_cn + "_preview");
            }
            // If either path resolves outside the theme directory, both fields stay null and
            // downLoad returns 0, which reports failure.
            if (isInside(fileParent, file) && isInside(fileParent, outFile)) {
                mFile = file;
                mOutFile = outFile;
                if (!mOutFile.exists()) {
                    mOutFile.mkdirs();
                }
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same containment test as in DecorateWorkerTask: canonical paths with a trailing separator,
     * and an IOException counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks, closes both streams, and returns the bytes written. On error it
     * returns the partial count.
     */
    private static int copy(InputStream in, OutputStream out) {
        int len = 0;
        byte[] buffer = new byte[8192];

        BufferedInputStream bis = new BufferedInputStream(in, 8192);
        BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
        try {
            int n;
            while (-1 != (n = bis.read(buffer, 0, 8192))) {
                bos.write(buffer, 0, n);
                len += n;
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    /**
     * Returns 0 when there is no URL, no target file, or an IOException. Otherwise it returns the
     * result of unzip.
     */
    private Long downLoad() {
        long flen = 0;
        try {

            URLConnection con = mUrl == null ? null : mUrl.openConnection();

            if (con != null) {
                if (mFile != null) {
                    InputStream in = con.getInputStream();
                    mOutputStream = new FileOutputStream(mFile);
                    copy(in, mOutputStream);
                    mOutputStream.close();
                    // The downloaded byte count is not used; only the extracted bytes decide
                    // success.
                    flen = unzip();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return flen;
    }

    /**
     * Extracts the file entries into mOutFile and returns their total size. Skipped entries add
     * nothing. A zip or IO error ends the loop, and the count so far is returned.
     */
    private long unzip() {
        long len = 0;
        ZipFile zf = null;
        try {
            zf = new ZipFile(mFile);
            FileOutputStream out;
            File zdir;

            for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                zdir = new File(mOutFile, entry.getName());

                // This only applies when extracting into a named DIY directory while
                // DIYThemeView.useSelectdTheme is -1. In that case these three images are neither
                // written nor counted.
                if (mDiyFileName != null && DIYThemeView.useSelectdTheme == -1
                        && (TextUtils.equals(entry.getName(), "theme_up_icon.png")
                        || TextUtils.equals(entry.getName(), "theme_mask_icon.png")
                        || TextUtils.equals(entry.getName(), "theme_back_icon.png"))) {
                    continue;
                }
                // 跳过解压目录之外的条目
                if (!zdir.getCanonicalPath().startsWith(mOutFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!zdir.exists()) {
                        zdir.mkdirs();
                    }
                } else {
                    // Parent directories are not created for file entries. A file listed before
                    // its directory entry makes the stream open throw, which ends the extraction.
                    out = new FileOutputStream(zdir);
                    len += copy(zf.getInputStream(entry), out);
                    out.close();
                }
            }

        } catch (ZipException zipEx) {
            zipEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return len;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return downLoad();
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // The preview is reloaded by theme_name_cn, the same name used for the default "_preview"
        // output directory.
        if (mPreview != null && result > 0) {
            mPreview.LoadBitmap(bean.theme_name_cn);
        }
        // Success carries no data; the listener is told failure when nothing was extracted.
        if (mLoadistener != null && result > 0) {
            mLoadistener.loadDataSuccess(null);
        } else if (mLoadistener != null) {
            mLoadistener.loadDataFailed();
        }
    }
}
