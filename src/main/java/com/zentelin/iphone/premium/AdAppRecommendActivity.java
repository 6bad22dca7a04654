package com.zentelin.iphone.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The app picks and games screen: two tab headers over a pager, picks first, games second. A tap
 * on a header or a swipe of the pager switches the tab. Started by an explicit intent.
 */
public class AdAppRecommendActivity extends FragmentActivity {
    TabWidget tabHost;
    int currentTab;
    Fragment firstFragment;
    Fragment secondFragment;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_app_recommend);
        // The pager adapter hands out these two, so they are built before it is set.
        firstFragment = new PickListFragment();
        secondFragment = new GameListFragment();
        tabHost = (TabWidget) findViewById(R.id.ad_recommend_tabs);
        addTab(R.string.app_picks, new FirstTabClickListener(this));
        addTab(R.string.games, new SecondTabClickListener(this));
        pager = (ViewPager) findViewById(R.id.ad_recommend_pager);
        pager.setAdapter(new AdTabPagerAdapter(this, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new AdTabPageChangeListener(this));
        // Comes after the pager and the tabs exist, since selectTab uses both.
        selectTab(0);
    }

    private void addTab(int title, View.OnClickListener listener) {
        // Inflated against tabHost for its layout params but not attached; it is added on the next
        // line.
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.ad_tab_indicator, tabHost, false);
        header.setText(title);
        tabHost.addView(header);
        // Replaces the tab widget's own listener, so a tap goes through selectTab.
        header.setOnClickListener(listener);
    }

    void selectTab(int tab) {
        // Keeps the pager, the headers and currentTab on the same tab.
        pager.setCurrentItem(tab);
        tabHost.setCurrentTab(tab);
        currentTab = tab;
    }
}
