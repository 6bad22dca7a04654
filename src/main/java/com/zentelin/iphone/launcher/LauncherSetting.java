package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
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
import com.zentelin.iphone.launcher.util.AppUtil;

import java.util.ArrayList;

/**
 * The launcher's settings screen. Each row stores its value under the key SettingData reads, so
 * the launcher lays itself out with it when it starts: left after a change, the screen ends the
 * process and the launcher starts anew (the services' two switches take effect at once).
 */
public class LauncherSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private boolean mChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launcher_setting);
        // Registering on the store the rows write to means every change made here reaches
        // onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Once set, mChanged stays true. Only the two service switches leave it false, as they act
        // at once through startService.
        mChanged |= !"drag_handle_enable".equals(key) && !"pref_notification_toolbar".equals(key);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing limits the restart to leaving the screen; a pause while the screen stays
        // open, such as another activity on top, keeps the process.
        if (mChanged && isFinishing()) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("pref_import_desktop".equals(preference.getKey())) {
            showImportDialog();
            return true;
        }
        // The floating sidebar and the notification toolbar run in LauncherService.
        boolean on = preference instanceof TwoStatePreference && ((TwoStatePreference) preference).isChecked();
        if ("drag_handle_enable".equals(preference.getKey())) {
            // The switch's state travels as the intent's flags, 300 when on and 301 when off.
            startService(new Intent("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR")
                    .setClass(this, LauncherService.class).setFlags(on ? 300 : 301));
            // Returning true stops further handling of the click.
            return true;
        }
        if ("pref_notification_toolbar".equals(preference.getKey())) {
            // Here the state goes as an extra, 100 when on and 101 when off.
            startService(new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR")
                    .setClass(this, LauncherService.class).putExtra("extra_tools_notify_operation", on ? 100 : 101));
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    /** Lists the installed launchers whose desktop can be imported; a tap asks, then imports. */
    private void showImportDialog() {
        ArrayList<ImportDesktopDb> sources = new ArrayList<ImportDesktopDb>();
        // Sources are listed in this order, each only when its launcher package is installed.
        for (ImportDesktopDb source : new ImportDesktopDb[] {new NativeDesktopDb(), new SecDesktopDb(),
                new NovaDesktopDb(), new ApexDesktopDb(), new AdwDesktopDb()}) {
            if (AppUtil.isInstalledPackage(this, source.getPackageName())) {
                sources.add(source);
            }
        }
        final MaterialDialog dialog = new MaterialDialog(this).setTitle(R.string.pref_import_desktop);
        // With no source installed, the dialog shows a message instead of the list.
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
        AppUtil.gotoGooglePlay(context, context.getPackageName());
    }

    /** Reports that a premium feature was used. */
    public static void GAOnPrimeFeatureEnable(String screen, String feature, Context context) {
        EventLogger.logEvent(context, screen, feature);
    }
}
