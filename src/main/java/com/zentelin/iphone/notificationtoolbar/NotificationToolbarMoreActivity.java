/*
 * Builds two parallel lists, one key and one label per row: the five fixed tools, then every
 * launcher activity sorted by label. Checks are restored from the saved ";"-joined string. On each
 * tap the saved list is read again, changed by one key, written back, and LauncherService gets an
 * intent to rebuild. When a sixth choice is refused, nothing is written and no intent is sent.
 */
package com.zentelin.iphone.notificationtoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherService;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chooses what the notification toolbar's slots hold: its tools and any app, at most five. Each
 * change is saved at once (kept in the order chosen) and the toolbar is rebuilt.
 */
public class NotificationToolbarMoreActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String TOOL_BOOST = "boost";
    public static final String TOOL_WIFI = "wifi";
    public static final String TOOL_DATA = "data";
    public static final String TOOL_TORCH = "torch";
    public static final String TOOL_ALL_APPS = "all_apps";
    /**
     * The cap onItemClick enforces, also passed into the toast text.
     */
    static final int MAX_SLOTS = 5;

    /**
     * Row i of the list saves keys.get(i), so this order must match the labels adapter's order
     * exactly.
     */
    private final ArrayList<String> keys = new ArrayList<String>();
    private ListView list;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationToolbarMoreActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notification_toolbar_more);
        // The same order as the labels just below; a mismatch would save the wrong key for a
        // tapped row.
        keys.addAll(Arrays.asList(TOOL_BOOST, TOOL_WIFI, TOOL_DATA, TOOL_TORCH, TOOL_ALL_APPS));
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList(getString(R.string.switch_boost),
                getString(R.string.switcher_wifi), getString(R.string.switch_apnswitch),
                getString(R.string.switch_torch), getString(R.string.switch_all_apps)));
        PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo app : apps) {
            // An app's key is "package/activity", so two activities of one package stay distinct.
            keys.add(app.activityInfo.packageName + "/" + app.activityInfo.name);
            labels.add(String.valueOf(app.loadLabel(pm)));
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // A saved key that matches no row (an app since removed) stays in the saved list and still
        // counts toward the cap.
        List<String> chosen = chosen();
        for (int i = 0; i < keys.size(); i++) {
            list.setItemChecked(i, chosen.contains(keys.get(i)));
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    private ArrayList<String> chosen() {
        // An empty saved string splits into no keys, so nothing starts checked.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(SettingData.getNotificationToolbarMore(this), ";")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already flipped the row's check when this runs, so isItemChecked gives
        // the new state.
        ArrayList<String> chosen = chosen();
        String key = keys.get(position);
        if (!list.isItemChecked(position)) {
            chosen.remove(key);
        } else if (chosen.size() < MAX_SLOTS) {
            // The key is appended, keeping the order of choosing. With four saved, a tap makes
            // five. A sixth tap takes the branch below, which unchecks the row again.
            chosen.add(key);
        } else {
            list.setItemChecked(position, false);
            Toast.makeText(this, getString(R.string.notification_toolbar_at_most, MAX_SLOTS), Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, "wifi" then "torch" saves "wifi;torch".
        SettingData.setNotificationToolbarMore(this, TextUtils.join(";", chosen));
        startService(new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR")
                .setClass(this, LauncherService.class).putExtra("extra_tools_notify_operation", 100));
    }
}
