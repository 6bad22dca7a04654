/*
 * Shows one preference whose summary names the desktop's double-tap action, and lets the user pick
 * a new action. A click opens AppChooserActivity. Its result is stored through SettingData as a
 * single string, and showAction then reads that string back, refreshes the summary and sets
 * Workspace.mDoubleTapGestureOn, a static flag that Workspace holds. showAction runs once the
 * screen is built in onCreate and again after each accepted choice.
 */
package com.zentelin.iphone.launcher.setting.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Workspace;
import com.zentelin.iphone.launcher.gesture.AppChooserActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.GestureActionUtil;

/** The desktop's gesture settings: the action a double tap on an empty spot of the desktop runs. */
public class GestureAndButtonsPrefActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    /**
     * The one preference on the screen; showAction rewrites its summary each time the stored
     * action changes.
     */
    private Preference mDoubleTap;

    public static void startPrefActivity(Context context) {
        context.startActivity(new Intent(context, GestureAndButtonsPrefActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        mDoubleTap = new Preference(this);
        mDoubleTap.setTitle(R.string.gesture_double_tap);
        mDoubleTap.setOnPreferenceClickListener(this);
        screen.addPreference(mDoubleTap);
        setPreferenceScreen(screen);
        // showAction writes into mDoubleTap, so it can run only after the preference has been
        // created.
        showAction();
    }

    /** The summary names the stored action, and the app when it opens one. */
    private void showAction() {
        String[] record = GestureActionUtil.initStringDataFirst(
                SettingData.getGestureAction(this, GestureActionUtil.GESTURE_DOUBLE_TAP));
        // With no stored record the action is 0, and a negative conversion result is raised to 0,
        // so the index into the entries array below is never negative.
        int action = record == null ? 0 : Math.max(0, GestureActionUtil.switchGuestureStringToInt(record[0]));
        // Only the app action reads the record's second field as app data; every other action
        // leaves app null.
        String[] app = action == GestureActionUtil.ACTION_APP ? GestureActionUtil.initStringData(record[1]) : null;
        // When app has more than two fields, its third field is shown; otherwise the summary is
        // the entry of pref_guesture_action_entries at index action.
        mDoubleTap.setSummary(app != null && app.length > 2 ? app[2]
                : getResources().getStringArray(R.array.pref_guesture_action_entries)[action]);
        // Action 0 turns the desktop's double-tap gesture off; any other action turns it on.
        Workspace.mDoubleTapGestureOn = action != 0;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppChooserActivity.showAppChooserAcivity(this, GestureActionUtil.GESTURE_DOUBLE_TAP);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for the chooser's request is stored; a cancelled choice keeps
        // the old action.
        if (requestCode == AppChooserActivity.REQUEST_CHOOSE_GESTURE_ACTION && resultCode == RESULT_OK) {
            // The action, app and shortcut are joined by "::"; for example, action 2 with app A
            // and shortcut S is stored as "2::A::S", the string that showAction reads back.
            SettingData.setGestureAction(this, GestureActionUtil.GESTURE_DOUBLE_TAP,
                    data.getIntExtra(AppChooserActivity.EXTRA_ACTION, 0) + "::"
                            + data.getStringExtra(AppChooserActivity.EXTRA_APP) + "::"
                            + data.getStringExtra(AppChooserActivity.EXTRA_SHORTCUT));
            showAction();
        }
    }
}
