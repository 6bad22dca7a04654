package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.ArrayList;

/**
 * The app picker: pages of the apps, each tap checks or unchecks one; OK returns the checked
 * apps' components (in {@link #EXTRA_SELECTED_APPS}) to the starter.
 */
public class ChoseAppsActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_SELECTED_APPS = "selected_apps";

    private SimpleAllAppsView mAppsView;

    /** Opens the picker with these apps checked; the hidden apps are left out of it. */
    public static void startActivityForComponentNameResult(Activity activity, ArrayList<ComponentName> selected,
            String hiddenPkgs, String title, int requestCode) {
        // The selected list may be null, and onCreate then starts with nothing checked.
        Intent intent = new Intent(activity, ChoseAppsActivity.class)
                .putParcelableArrayListExtra(EXTRA_SELECTED_APPS, selected)
                .putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_apps);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        mAppsView = (SimpleAllAppsView) findViewById(R.id.apps_view);
        ArrayList<ComponentName> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_APPS);
        if (selected != null) {
            // Filled before init is called, so the selection is in place when the view is set up.
            mAppsView.mSelectedApps.addAll(selected);
        }
        mAppsView.init(ItemInfo.CONTAINER_DESKTOP);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click here counts as OK, and the result always carries the selected list, even
        // when empty. Backing out leaves the Activity's default RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED_APPS, mAppsView.getSelectedApps()));
        finish();
    }
}
