/*
 * Stores pro feature unlock state in the private "pro_feature" preferences and shows a premium
 * dialog on the launcher's worker thread. An unlock starts with saveUnlockTime and saveUnlockKey.
 * checkUnlockState then completes it within 20 minutes, over two calls. requestPremiumDialog hands
 * the package to PremiumDialogTask through the shared pendingPackage field.
 */
package com.zentelin.iphone.premium;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.LauncherModel;

@SuppressLint("ApplySharedPref")
public class PremiumChecker {
    public static final String TAG = PremiumChecker.class.getName();
    /**
     * Written by requestPremiumDialog and read later by PremiumDialogTask when it runs.
     */
    String pendingPackage = "";
    private static PremiumChecker instance;
    /**
     * Bound to the worker looper, so the dialog task runs on that thread rather than the caller's.
     */
    private Handler workerHandler = new Handler(LauncherModel.getWorkerLooper());
    private Runnable premiumDialogTask = new PremiumDialogTask(this);

    private PremiumChecker() {
    }

    public static PremiumChecker getInstance() {
        if (instance == null) {
            // Not synchronized: two threads calling at the same time before the first assignment
            // could each build an instance.
            instance = new PremiumChecker();
        }
        return instance;
    }

    static void saveUnlockTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences("pro_feature", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the time is stored before this returns. The lint
        // suppression on the class covers these commit calls.
        preference.edit().putLong("unlock_time", System.currentTimeMillis()).commit();
    }

    public static boolean isFeatureUnlocked(Context context, String uniqueValue) {
        SharedPreferences preference = context.getSharedPreferences("pro_feature", Context.MODE_PRIVATE);
        // A feature counts as unlocked only once checkUnlockState has stored true under its key.
        // An unknown key reads false.
        boolean value = preference.getBoolean(uniqueValue, false);
        StringBuilder sb = new StringBuilder("判断是否已解锁功能:");
        sb.append(uniqueValue).append(" ").append(value);
        return value;
    }

    static void saveUnlockKey(Context context, String unlockKey) {
        // An empty key is ignored, so it cannot overwrite a pending key.
        if (!TextUtils.isEmpty(unlockKey)) {
            SharedPreferences preference = context.getSharedPreferences("pro_feature", Context.MODE_PRIVATE);
            preference.edit().putString("saving_unlock_key", unlockKey).commit();
        }
    }

    public static boolean checkUnlockState(Context context, String pkgName) {
        SharedPreferences preference = context.getSharedPreferences("pro_feature", Context.MODE_PRIVATE);
        // With no saved time the default is -1, so the elapsed time is far beyond the limit and
        // the expiry branch runs.
        long unlockTime = preference.getLong("unlock_time", -1);
        // a pending unlock expires after 20 minutes
        if (System.currentTimeMillis() - unlockTime > 20 * 60 * 1000) {
            // On expiry the pending key and the lock_app flag are cleared, so an old unlock cannot
            // complete later.
            preference.edit().putString("saving_unlock_key", "").putBoolean("lock_app", false).commit();
        } else {
            String uniqueKey = preference.getString("saving_unlock_key", "");

            if (!TextUtils.isEmpty(uniqueKey)) {
                // A key that is already unlocked changes nothing, and the method returns false.
                if (!preference.getBoolean(uniqueKey, false)) {
                    // First call in the window: sets lock_app, broadcasts the unlock intent with
                    // the package, and returns false. Second call: marks the key unlocked, clears
                    // the pending state, and returns true. For example, with saveUnlockTime at T
                    // and key "k", a check at T+1 min broadcasts, and a check at T+2 min returns
                    // true.
                    if (!preference.getBoolean("lock_app", false)) {
                        preference.edit().putBoolean("lock_app", true).commit();
                        Intent intent = new Intent("com.zentelin.iphone.launcher.UNLOCK_SUC_INTENT");
                        intent.putExtra("extra_unlock_pkg", pkgName);
                        context.sendBroadcast(intent);
                    } else {
                        context.getSharedPreferences("pro_feature", Context.MODE_PRIVATE).edit()
                                .putBoolean(uniqueKey, true).putString("saving_unlock_key", "")
                                .putBoolean("lock_app", false).commit();
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Debounces requests: each call cancels a task still waiting and posts it again after 100 ms.
     * Calls 50 ms apart for packages a and b show one dialog, for b.
     */
    public final void requestPremiumDialog(String packageName) {
        this.pendingPackage = packageName;
        this.workerHandler.removeCallbacks(this.premiumDialogTask);
        this.workerHandler.postDelayed(this.premiumDialogTask, 100);
    }
}
