package com.zentelin.iphone.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.AdapterView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.importdb.AdwDesktopDb;
import com.zentelin.iphone.launcher.importdb.ApexDesktopDb;
import com.zentelin.iphone.launcher.importdb.ImportDesktopDb;
import com.zentelin.iphone.launcher.importdb.ImportListView;
import com.zentelin.iphone.launcher.importdb.NativeDesktopDb;
import com.zentelin.iphone.launcher.importdb.NovaDesktopDb;
import com.zentelin.iphone.launcher.importdb.SecDesktopDb;

import java.util.ArrayList;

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

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("pref_import_desktop".equals(preference.getKey())) {
            showImportDialog();
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    /** Lists the installed launchers whose desktop can be imported; a tap asks, then imports. */
    private void showImportDialog() {
        ArrayList<ImportDesktopDb> sources = new ArrayList<ImportDesktopDb>();
        for (ImportDesktopDb source : new ImportDesktopDb[] {new NativeDesktopDb(), new SecDesktopDb(),
                new NovaDesktopDb(), new ApexDesktopDb(), new AdwDesktopDb()}) {
            try {
                getPackageManager().getPackageInfo(source.getPackageName(), 0);
                sources.add(source);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: nothing to import from it.
            }
        }
        final MaterialDialog dialog = new MaterialDialog(this).setTitle(R.string.pref_import_desktop);
        if (sources.isEmpty()) {
            dialog.setMessage(R.string.import_no_launcher);
        } else {
            dialog.setContentView(new ImportListView(this, sources, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                }
            }));
        }
        dialog.show();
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
