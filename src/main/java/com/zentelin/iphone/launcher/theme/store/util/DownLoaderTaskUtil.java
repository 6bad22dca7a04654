/*
 * The constructor derives the zip file and its target folder from the URL's last segment.
 * doInBackground downloads the zip, then unpacks it, in that order, since unzip reads the file
 * that download writes. Any IOException removes both the zip and the folder. onPostExecute then
 * broadcasts or toasts on the main thread.
 */
package com.zentelin.iphone.launcher.theme.store.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.ThemeInstalledView;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.zentelin.iphone.launcher.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a theme's zip, NAME.zip, into the folder and unpacks it into the folder's NAME
 * folder, then tells the store (ThemeInstalledView.ACTION_INSTALLED_THEME). A failed download
 * leaves no files and is reported to the user.
 */
public class DownLoaderTaskUtil extends AsyncTask<Void, Void, Boolean> {
    private final String mUrl;
    private final File mZip;
    private final File mFolder;
    private final Context mContext;

    public DownLoaderTaskUtil(String url, String dirPath, Context context) {
        mUrl = url;
        // Example: ".../Blue.zip" gives the zip Blue.zip and the folder Blue, both under dirPath.
        String name = url.substring(url.lastIndexOf('/') + 1);
        mZip = new File(dirPath, name);
        mFolder = new File(dirPath, name.replace(".zip", ""));
        // The application context outlives the calling activity, so the late broadcast or toast
        // still has a context.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Creates dirPath when missing, since FileOutputStream cannot.
            mZip.getParentFile().mkdirs();
            download();
            unzip();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Clears a half-unpacked folder and a partial zip, so nothing of a failed install
            // stays.
            FileUtil.deleteFolder(mFolder.getPath());
            mZip.delete();
            return false;
        }
    }

    private void download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // Anything but 200 becomes an IOException, so an error page is never saved as the zip.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + mUrl);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(mZip);
            copy(in, out);
        } finally {
            IOUtil.close(in);
            IOUtil.close(out);
            conn.disconnect();
        }
    }

    private void unzip() throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(mZip));
        try {
            // The trailing separator keeps a sibling such as Blue2 from passing as inside Blue.
            String root = mFolder.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(mFolder, entry.getName());
                // An entry that resolves outside the folder, such as "../x", fails the whole
                // install and triggers the cleanup.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the theme folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips may omit directory entries, so each file's parent folder is made here.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // Reading from the ZipInputStream stops at the end of the current entry.
                    copy(zip, out);
                } finally {
                    IOUtil.close(out);
                }
            }
        } finally {
            // Closing the zip stream also closes the file stream under it.
            IOUtil.close(zip);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Ends when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            mContext.sendBroadcast(new Intent(ThemeInstalledView.ACTION_INSTALLED_THEME));
        } else {
            Toast.makeText(mContext, R.string.theme_download_failed, Toast.LENGTH_LONG).show();
        }
    }
}
