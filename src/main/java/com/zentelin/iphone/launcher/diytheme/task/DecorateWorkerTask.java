/*
 * Downloads the decoration zip of a DecorateBean into a hidden temp directory under
 * FileUtil.ROOT_PATH, then extracts it into a dot-prefixed sibling directory named after the bean.
 * The constructor resolves all paths, and doInBackground downloads and extracts on a worker
 * thread. onPostExecute then runs on the UI thread: it updates the preview and notifies the
 * listener. The files are only used when both target paths resolve inside the temp directory.
 * Otherwise the background step does nothing and the listener is told the load failed.
 */
package com.zentelin.iphone.launcher.diytheme.task;

import android.os.AsyncTask;

import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.OnLoadDataListener;
import com.zentelin.iphone.launcher.diytheme.ui.ShowDecoratePreview;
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

public final class DecorateWorkerTask extends AsyncTask<Void, Void, Void> {
    private DecorateBean bean;
    private File mFile;
    private File mOutFile;
    private URL mUrl;
    private FileOutputStream mOutputStream;
    private ShowDecoratePreview mDecoratePreview;
    private OnLoadDataListener mLoadistener;
    /**
     * Written only by the background step and read in onPostExecute, which AsyncTask runs after
     * doInBackground completes.
     */
    private boolean mLoaded;

    public DecorateWorkerTask(DecorateBean bean, ShowDecoratePreview preview, OnLoadDataListener listener) {
        this.bean = bean;
        this.mDecoratePreview = preview;
        this.mLoadistener = listener;
        try {
            // A malformed icon_decorate_url leaves mUrl null, so the download is skipped and the
            // load reports failure.
            mUrl = new URL(bean.icon_decorate_url);
            File tmp = new File(FileUtil.ROOT_PATH + "/.DIY_decorate_temple");
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
            String name = bean.name;
            // The zip and its output directory share the bean name. For name "star" they are
            // ".DIY_decorate_temple/star" and ".DIY_decorate_temple/.star".
            File file = new File(FileUtil.ROOT_PATH + "/.DIY_decorate_temple/", name);
            File outFile = new File(FileUtil.ROOT_PATH + "/.DIY_decorate_temple/" + "." + name);
            // A name that escapes the temp directory (for example one containing "..") leaves
            // mFile and mOutFile null, which disables the download.
            if (isInside(tmp, file) && isInside(tmp, outFile)) {
                mFile = file;
                mOutFile = outFile;
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares canonical paths with a trailing separator added, so the base itself and siblings
     * such as a directory named ".DIY_decorate_templeX" do not count as inside. Any IOException
     * counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks and returns the number of bytes written. It closes both streams,
     * including the input, in all cases. A read or write error stops the copy and returns the
     * count reached so far.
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

    private Void downloadAndUnzip() {
        try {
            URLConnection con = mUrl == null ? null : mUrl.openConnection();
            if (con != null) {
                if (mFile != null) {
                    InputStream in = con.getInputStream();
                    mOutputStream = new FileOutputStream(mFile);
                    copy(in, mOutputStream);
                    mOutputStream.close();
                    // Success means at least one byte was extracted. A zip holding only
                    // directories, or one that fails to open, gives 0 and reports failure.
                    mLoaded = unzip() > 0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts every file entry into mOutFile and returns the total bytes written. A zip or IO
     * error stops extraction, and the bytes counted up to that point are returned.
     */
    private long unzip() {
        long flen = 0;
        ZipFile zf = null;
        try {
            zf = new ZipFile(mFile);
            FileOutputStream out;

            // 遍历压缩文件中的文件和文件夹
            Enumeration entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // The output directory is created only once the zip has at least one entry.
                if (!mOutFile.exists()) {
                    mOutFile.mkdirs();
                }
                File outFile = new File(mOutFile, entry.getName());
                // 跳过解压目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(mOutFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                } else {
                    // Parent directories are not created here, so a file entry must come after its
                    // directory entry. Otherwise opening the stream throws, and the IOException
                    // handler ends the extraction.
                    out = new FileOutputStream(outFile);
                    flen += copy(zf.getInputStream(entry), out);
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
        return flen;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadAndUnzip();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Passes bean.name, the same name used to build the download paths, and tags the preview
        // with the bean so later handlers can read it back.
        if (mLoaded && mDecoratePreview != null) {
            mDecoratePreview.LoadBitmap(bean.name);
            mDecoratePreview.setTag(bean);
        }
        // Success carries no data; the extracted files on disk are the result.
        if (mLoadistener != null && mLoaded) {
            mLoadistener.loadDataSuccess(null);
        } else if (mLoadistener != null) {
            mLoadistener.loadDataFailed();
        }
    }
}
