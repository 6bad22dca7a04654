/*
 * Keeps one process-wide pro ad scheduler. It caches the pro ad parameter and, if ads are enabled,
 * the state is neither SAVED nor PENDING and the cache is non-empty, posts what 1001 to its
 * ProAdHandler five minutes later. ProAdHandler and ProAdSaveTask change the package-visible state
 * field: PENDING goes back to IDLE, and saving sets SAVED.
 */
package com.zentelin.iphone.premium;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

public class ProAdScheduler {
    private static String cachedVersionName;
    private static ProAdScheduler instance;
    { this.msgWhat = 1001; }
    private ProAdHandler handler;
    private static int mode = 2;
    Context appContext;
    int state;

    private ProAdScheduler(Context context) {
        this.state = ProAdState.IDLE;
        this.appContext = context.getApplicationContext();
        this.handler = new ProAdHandler(this);
        String ver = ChargingVersionService.getProAdParam(context);
        // Any value other than "-1" or "0" is cached. Those two become empty, so scheduleNextCheck
        // posts nothing.
        if (!TextUtils.equals(ver, "-1") && !TextUtils.equals(ver, "0")) {
            cachedVersionName = ver;
        } else {
            cachedVersionName = "";
        }

        mode = 2;
        this.scheduleNextCheck();
    }

    public static ProAdScheduler getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later calls get the existing instance.
            instance = new ProAdScheduler(context);
        }

        return instance;
    }

    private void scheduleNextCheck() {
        if (!ChargingVersionService.isAdEnabled(this.appContext)) {
            return;
        }

        if (this.state == ProAdState.SAVED || this.state == ProAdState.PENDING) {
            return;
        }

        if (TextUtils.isEmpty(cachedVersionName)) {
            return;
        }

        ProAdSaveTask updateTask = new ProAdSaveTask(this);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = msgWhat;
            // 5 × 60 × 1000 = 300000 ms.
            handler.sendMessageDelayed(msg, 5L * 60 * 1000);
        }
    }

    static void saveProPopupSuccessTime(Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS's value; apply() writes in the background.
        context.getSharedPreferences("charging_version_name", 4).edit()
                .putLong("pref_fb_ad_pro_popup_suc_time", System.currentTimeMillis()).apply();
    }

    private final int msgWhat;
}
