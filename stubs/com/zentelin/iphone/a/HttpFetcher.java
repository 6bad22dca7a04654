/*
 * Stand-in for the HTTP fetcher (outside code, not served): fetches the url with a GET on a
 * background thread and hands the body to the callback on the main thread. A failed fetch calls
 * nothing back (the caller's own timeout handles it).
 */
package com.zentelin.iphone.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    private HttpFetcher() {
    }

    public static void get(Context context, final HttpCallback callback, final String url, Bundle params)
            throws IOException {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.back(body);
                        }
                    });
                } catch (IOException e) {
                    // No answer: nothing is called back.
                }
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
