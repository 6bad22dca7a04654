/*
 * Activity showing a one-button notice whose button is handled by GotItClickListener. The static
 * isShowing flag is true from onCreate until the activity is paused or destroyed. Pausing also
 * finishes it, so the notice never comes back from the background.
 */
package com.zentelin.iphone.sidebar;

import android.app.Activity;
import android.os.Bundle;

import com.b.a.PageTracker;
import com.ilauncher.ios11.iphone.theme.R;

public class SidebarEverywhereHandleOnclickDialog extends Activity {
    public static boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sidebar_everywhere_handle_onclick);
        findViewById(R.id.everywhere_handle_onclick_got_it).setOnClickListener(new GotItClickListener(this));
        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        isShowing = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }
}
