/*
 * Activity whose only content is a SearchView in the action bar, opened with focus and a forced
 * soft keyboard. When the menu is built, the view is bound to the global searchable whose suggest
 * authority starts with "applications", or else to this activity's own searchable info. Query
 * events are left to the SearchView's default handling. The activity hides the keyboard and closes
 * itself when it is paused or its window loses focus. A receiver for screen-off broadcasts is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zentelin.iphone.search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.b.a.PageTracker;
import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

public class SearchViewActionBar extends Activity implements SearchView.OnQueryTextListener {
    /**
     * Built with a reference to this activity when the activity is constructed, registered for
     * screen-off in onCreate and released in onDestroy.
     */
    private final BroadcastReceiver screenOffReceiver = new SearchCloseReceiver(this);

    /**
     * Set only in onCreateOptionsMenu, so it is null until the options menu is first created.
     */
    private SearchView searchView;

    /**
     * Exceptions of the keyboard call are swallowed, e.g. searchView still null because the options
     * menu was never built; finish() runs in any case.
     */
    protected final void hideKeyboardAndFinish() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        // Android requires requestFeature before setContentView; calling it after content has been
        // added throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.searchview_actionbar);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchview_in_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo globalSearchInfo = null;

            // Get the search info for the content resolver searching applications
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
            // Iterate all the available global search entry points to
            // check if any suggests to search all applications.
            for (SearchableInfo si : searchables) {
                // The loop has no break, so when several entries match, the last one in the list
                // is used.
                if (si.getSuggestAuthority() != null && si.getSuggestAuthority().startsWith("applications")) {
                    globalSearchInfo = si;
                }
            }
            // If none of the global search entry points searches applications,
            // fall back to this activity's own searchable info.
            if (globalSearchInfo == null) {
                globalSearchInfo = searchManager.getSearchableInfo(this.getComponentName());
            }

            // May receive null when this activity declares no searchable metadata either.
            searchView.setSearchableInfo(globalSearchInfo);
        }

        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
        // Both calls use SHOW_FORCED; the toggle acts on the window's current input target rather
        // than on a given view.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED);
        searchView.setQueryRefinementEnabled(true);
        searchView.setOnQueryTextListener(this);
        // The superclass result is ignored; returning true is what makes Android display the menu.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (screenOffReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so failures are
                // ignored and onDestroy still reaches super.
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // Pausing always ends the activity, so it never stays in the background.
        hideKeyboardAndFinish();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false lets the SearchView apply its own behavior for text changes, such as
        // showing suggestions from the bound searchable.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView perform its default submit action for the bound
        // searchable.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Losing window focus also closes the search screen, not only pausing.
            hideKeyboardAndFinish();
        }
    }
}
