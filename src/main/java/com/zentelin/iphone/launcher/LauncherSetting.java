package com.zentelin.iphone.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;

/**
 * The launcher's settings screen. Each row stores its value under the key SettingData reads, so
 * the launcher lays itself out with it when it starts.
 */
public class LauncherSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launcher_setting);
    }

    /** Opens this app's page in the store app to rate it, else the store's web page. */
    public static void rate(Context context) {
        String id = "details?id=" + context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Reports that a premium feature was used. */
    public static void GAOnPrimeFeatureEnable(String screen, String feature, Context context) {
        EventLogger.logEvent(context, screen, feature);
    }
}
