/*
 * Keeps one process-wide lottery ad scheduler. On creation it caches the lottery ad parameter and,
 * if ads are enabled, the state is neither SAVED nor PENDING and the cache is non-empty, posts a
 * message with what 1001 to its AdLotteryHandler five minutes later. The handler and
 * AdLotterySaveTask both change the package-visible state field: the first moves PENDING to IDLE,
 * the second sets SAVED.
 */
package com.zentelin.iphone.premium;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

public class AdLotteryScheduler {
    private static String cachedVersionName;
    private static AdLotteryScheduler instance;
    { this.msgWhat = 1001; }
    private AdLotteryHandler handler;
    private static int mode = 2;
    Context appContext;
    int state;

    private AdLotteryScheduler(Context context) {
        this.state = AdLotteryState.IDLE;
        this.appContext = context.getApplicationContext();
        this.handler = new AdLotteryHandler(this);
        String ver = ChargingVersionService.getLotteryAdParam(context);
        // "-1" and "0" become an empty cache, which makes scheduleNextCheck return before posting
        // anything.
        if (TextUtils.equals(ver, "-1") || TextUtils.equals(ver, "0")) {
            cachedVersionName = "";
        } else {
            cachedVersionName = ver;
        }
        mode = 4;
        this.scheduleNextCheck();
    }

    public static AdLotteryScheduler getInstance(Context context) {
        if (instance == null) {
            // The context is used only on the first call; later calls return the existing
            // instance.
            instance = new AdLotteryScheduler(context);
        }

        return instance;
    }

    private void scheduleNextCheck() {
        if (!ChargingVersionService.isAdEnabled(this.appContext)) {
            return;
        }

        if (this.state == AdLotteryState.SAVED || this.state == AdLotteryState.PENDING) {
            return;
        }

        if (TextUtils.isEmpty(cachedVersionName)) {
            return;
        }

        AdLotterySaveTask updateTask = new AdLotterySaveTask(this);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = msgWhat;
            // 5 × 60 × 1000 = 300000 ms.
            handler.sendMessageDelayed(msg, 5L * 60 * 1000);
        }
    }

    static void saveLotteryPopupSuccessTime(Context context) {
        // Mode 4 is the value of Context.MODE_MULTI_PROCESS; apply() writes asynchronously.
        context.getSharedPreferences("charging_version_name", 4).edit()
                .putLong("pref_fb_ad_lottery_popup_suc_time", System.currentTimeMillis()).apply();
    }

    private final int msgWhat;
}
