/*
 * ThemeTabActivity hands its page views to setPages from onCreate. The pages are kept in mPages,
 * and the lifecycle callbacks reach them in page order. A pager shows the pages and a ThemeTab bar
 * holds one title per page. Tapping a title moves the pager, and swiping the pager selects the
 * matching title, so the two stay in step.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.slidingmenu.ThemePagerAdapter;

import java.util.ArrayList;

/**
 * A tab of the store: its pages side by side in a pager under a tab bar of their titles. The
 * pages get the activity's onCreate, onStart, onDestroy and results.
 */
abstract class StoreTabActivity extends Activity {
    private final ArrayList<TabView> mPages = new ArrayList<TabView>();

    /**
     * Each call adds its pages to mPages again and sets the layout anew, so this should be called
     * once. Every page gets onCreate with the saved state before the adapter shows it.
     */
    final void setPages(Bundle savedInstanceState, TabView... pages) {
        setContentView(R.layout.store_tab_pages);
        final ThemeTab tabs = (ThemeTab) findViewById(R.id.store_tabs);
        final ViewPager pager = (ViewPager) findViewById(R.id.store_pager);
        for (TabView page : pages) {
            mPages.add(page);
            page.onCreate(savedInstanceState);
        }
        // TabView must be a View, because the pages are handed to the adapter as views.
        ThemePagerAdapter adapter = new ThemePagerAdapter(new ArrayList<View>(mPages));
        pager.setAdapter(adapter);
        for (int i = 0; i < pages.length; i++) {
            final int position = i;
            // The titles come from the adapter, so tab i names page i.
            tabs.addTab(i, adapter.getPageTitle(i).toString(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        // The pager starts on page 0, so the first tab is selected to match it.
        tabs.setCurrentTab(0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (TabView page : mPages) {
            page.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        // The pages are torn down before the activity's own teardown runs.
        for (TabView page : mPages) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page receives every result, whatever its request code.
        for (TabView page : mPages) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
