/*
 * The activity is a two-level list. The first level shows the actions, and a click either finishes
 * at once or moves mStep to a second level. The second level is a list of launcher apps or of
 * shortcut makers, or it hands off to the system widget picker. Sub-results come back through
 * onActivityResult, and every successful path ends in finishWith. finishWith echoes the gesture
 * from the launching intent together with the chosen action.
 */
package com.zentelin.iphone.launcher.gesture;

import android.app.Activity;
import android.app.ListActivity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.util.GestureActionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the action of a gesture: one of pref_guesture_action_entries, then for "app" the app, for
 * "shortcut" the shortcut an app makes, for "widget" the widget. The result carries the gesture,
 * the action and the app ("package;activity;label", or the widget id) or the shortcut (an intent URI).
 */
public class AppChooserActivity extends ListActivity {
    /**
     * The request code the calling activity must match in its onActivityResult to read this
     * chooser's result.
     */
    public static final int REQUEST_CHOOSE_GESTURE_ACTION = 71;
    public static final String EXTRA_GESTURE = "gesture";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_APP = "app";
    public static final String EXTRA_SHORTCUT = "shortcut";
    private static final int REQUEST_CREATE_SHORTCUT = 1;
    private static final int REQUEST_PICK_WIDGET = 2;

    /** The list shown: the actions (0), the apps (ACTION_APP) or the shortcut makers (ACTION_SHORTCUT). */
    private int mStep;
    private final List<ResolveInfo> mActivities = new ArrayList<ResolveInfo>();
    /**
     * Set only when the widget row is clicked, so that onActivityResult can either report the id
     * or release it.
     */
    private int mWidgetId = -1;

    /** Opens the chooser for a gesture; the caller gets the result with REQUEST_CHOOSE_GESTURE_ACTION. */
    public static void showAppChooserAcivity(Activity activity, int gesture) {
        activity.startActivityForResult(new Intent(activity, AppChooserActivity.class).putExtra(EXTRA_GESTURE, gesture),
                REQUEST_CHOOSE_GESTURE_ACTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows of pref_guesture_action_entries are read by position, so their order must match
        // the GestureActionUtil action constants; mStep starts at 0 for this list.
        setListAdapter(ArrayAdapter.createFromResource(this, R.array.pref_guesture_action_entries,
                android.R.layout.simple_list_item_1));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Telling the levels apart by mStep relies on ACTION_APP and ACTION_SHORTCUT both
        // differing from 0, the value that marks the action list.
        if (mStep == 0 && (position == GestureActionUtil.ACTION_APP || position == GestureActionUtil.ACTION_SHORTCUT)) {
            showActivities(position);
        } else if (mStep == 0 && position == GestureActionUtil.ACTION_WIDGET) {
            // The id is allocated before picking so the picker can bind the chosen widget to it;
            // it is released again if the pick is cancelled.
            mWidgetId = new AppWidgetHost(this, Launcher.GESTURE_APPWIDGET_HOST_ID).allocateAppWidgetId();
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId), REQUEST_PICK_WIDGET);
        } else if (mStep == 0) {
            // Any other action needs no target, so its row position itself becomes the action and
            // both the app and the shortcut extras are null.
            finishWith(position, null, null);
        } else if (mStep == GestureActionUtil.ACTION_APP) {
            ResolveInfo app = mActivities.get(position);
            // Example record: "pkg;pkg.Main;Label", made of the package, the activity class and
            // the shown label.
            finishWith(mStep, app.activityInfo.packageName + ";" + app.activityInfo.name + ";"
                    + app.loadLabel(getPackageManager()), null);
        } else {
            // In this branch mStep is ACTION_SHORTCUT; the maker activity is launched explicitly
            // by its component to create the shortcut.
            ResolveInfo maker = mActivities.get(position);
            startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName(
                    maker.activityInfo.packageName, maker.activityInfo.name), REQUEST_CREATE_SHORTCUT);
        }
    }

    /** Lists the apps, or the apps' shortcut makers, by name. */
    private void showActivities(int step) {
        mStep = step;
        // ACTION_APP lists launcher entries; any other step lists the activities that answer
        // ACTION_CREATE_SHORTCUT.
        Intent query = step == GestureActionUtil.ACTION_APP
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_CREATE_SHORTCUT);
        mActivities.clear();
        mActivities.addAll(getPackageManager().queryIntentActivities(query, 0));
        // The labels are built in this sorted order, so a row position indexes mActivities
        // directly in onListItemClick.
        Collections.sort(mActivities, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo info : mActivities) {
            labels.add(info.loadLabel(getPackageManager()));
        }
        // mStep is already set, so the next click is read against the new list.
        setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_WIDGET) {
            if (resultCode == RESULT_OK) {
                // The action reported is ACTION_WIDGET, and the app extra carries the widget id as
                // text.
                finishWith(GestureActionUtil.ACTION_WIDGET, String.valueOf(mWidgetId), null);
            } else {
                // On cancel the reserved id is freed and the chooser stays open on the action
                // list.
                new AppWidgetHost(this, Launcher.GESTURE_APPWIDGET_HOST_ID).deleteAppWidgetId(mWidgetId);
            }
        } else if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK && data != null) {
            Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (shortcut != null) {
                // The shortcut's name is stored inside the intent so that it survives in the URI
                // string.
                shortcut.putExtra("shortcut_extra_name", data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                // toUri(0) serialises the shortcut intent, extras included, into the string the
                // caller stores.
                finishWith(GestureActionUtil.ACTION_SHORTCUT, null, shortcut.toUri(0));
            }
        }
    }

    private void finishWith(int action, String app, String shortcut) {
        // The gesture comes back from the launching intent, or 0 if none was given; extras left
        // null tell the caller that the action has no app or shortcut.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_GESTURE, getIntent().getIntExtra(EXTRA_GESTURE, 0))
                .putExtra(EXTRA_ACTION, action).putExtra(EXTRA_APP, app).putExtra(EXTRA_SHORTCUT, shortcut));
        finish();
    }
}
