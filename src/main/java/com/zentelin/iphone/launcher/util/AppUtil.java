package com.zentelin.iphone.launcher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/** Helpers about this app and the installed apps. */
public final class AppUtil {
    private AppUtil() {
    }

    private static PackageInfo ownPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null ? 0 : info.versionCode;
    }

    /** True when this app was updated from an earlier install rather than installed fresh. */
    public static boolean isOldUser(Context context) {
        PackageInfo info = ownPackage(context);
        // A fresh install has equal update and install times.
        return info != null && info.lastUpdateTime > info.firstInstallTime;
    }

    /**
     * Tells the user that the feature is a locked premium one (a dialog over an activity, else a
     * toast) and returns true: the caller does not run the feature. Safe from any thread.
     */
    public static boolean showPremiumDialog(final Context context, String featureKey) {
        // Posting to the main looper lets callers on any thread show UI. A finishing activity
        // cannot show a dialog, so it gets the toast instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.premium_dialog_title)
                            .setMessage(R.string.premium_dialog_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    Toast.makeText(context, R.string.premium_dialog_message, Toast.LENGTH_LONG).show();
                }
            }
        });
        return true;
    }

    /** The intent of a launcher action (its name is the host of the data): a tool shortcut starts it. */
    public static Intent getIntentURI(String packageName, String action) {
        // Setting the package lets only that app resolve the intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://" + action)).setPackage(packageName);
    }

    /** Opens the system's preview of the live wallpaper service, from which it is set. */
    public static void startLiveWallpaper(Context context, Class<?> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
        LauncherUtils.safeStartActivity(context, intent);
    }

    /** The components of a list of flattened components, each followed by ";". */
    public static ArrayList<ComponentName> getComponentNameList(String components) {
        ArrayList<ComponentName> list = new ArrayList<ComponentName>();
        // Parts that do not unflatten are skipped, and split drops the trailing empty part. For
        // example, "com.a/.Main;com.b/.X;" gives two components.
        for (String s : components.split(";")) {
            ComponentName cn = ComponentName.unflattenFromString(s.trim());
            if (cn != null) {
                list.add(cn);
            }
        }
        return list;
    }

    /** Starts the activity of that package and class in a task of its own. */
    public static void openPackageAndClassname(Context context, String pkg, String cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(pkg, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // Themes

    /** Sets the drawable of the resources (another package's too) as the wallpaper. */
    public static void setWallpaperByResId(Context context, Resources resources, int resId) {
        InputStream in = null;
        try {
            in = resources.openRawResource(resId);
            // The raw bytes of the resource are handed over as they are, without decoding.
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(in);
        }
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to uninstall the package. */
    public static void uninstalledApp(Context context, String packageName) {
        // The system asks the user to confirm before anything is removed.
        startSafely(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /** Offers the theme's store link to the apps that share text. */
    public static void shareThemeApp(Context context, String name, String packageName) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_TEXT, name + " " + PLAY_WEB + packageName);
        startSafely(context, Intent.createChooser(send, name));
    }

    /** Opens the package's page in the store app, else on the store's web site. */
    public static void gotoGooglePlay(Context context, String packageName) {
        // The market scheme resolves only with a store app installed; otherwise the web page
        // opens.
        if (!startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_WEB + packageName)));
        }
    }

    public static boolean isChineseLang() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Ends with "id=", so the package name is appended directly.
     */
    private static final String PLAY_WEB = "https://play.google.com/store/apps/details?id=";

    private static boolean startSafely(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns mobile data on or off (the platform lets only a privileged app do it) and tells the
     * notification toolbar the state that results.
     */
    public static void setMobileConnected(Context context, boolean enabled) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the privilege the call throws and the state does not change. The broadcast
            // then reports the state as it actually is.
            telephony.setDataEnabled(enabled);
        } catch (SecurityException e) {
        }
        context.sendBroadcast(new Intent("con.kk.launcher.ACTION_MOBILE_STATE")
                .putExtra("mobile_state", telephony.isDataEnabled()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = ownPackage(context);
        // Gives "" rather than null when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /** Opens a mail app with the address, subject and text filled in. */
    public static void startSendToEmailIntent(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherUtils.safeStartActivity(context, intent);
    }

    /** Lets the user send this app's store link through an app of their choice. */
    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                        PLAY_WEB + context.getPackageName()));
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
