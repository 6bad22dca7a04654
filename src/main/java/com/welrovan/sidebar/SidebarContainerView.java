package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.holder.SidebarAdapter;

/**
 * The sidebar panel shown behind the desktop: the list of cards (SidebarAdapter) in the skin of
 * SiderBarConfigActivity. The cards are built again each time the sidebar opens, so they show the
 * settings and the device as they are then. The dark skins turn black in night mode.
 */
public class SidebarContainerView {
    /**
     * Set once the constructor has built the list and cleared by destroy. It is static, so it is
     * shared by all instances.
     */
    public static boolean isInitialized;

    /** Background of skins 1 to 4; the dark ones let the sidebar's background colour show. */
    private static final int[] SKIN_BACKGROUNDS = {Color.TRANSPARENT, 0xfff5f5f5, 0xffe0e0e0, Color.TRANSPARENT};

    private final Context mContext;
    private final boolean mNightMode;
    private final View mContentView;
    private final RecyclerView mList;

    public SidebarContainerView(Context context, boolean nightMode) {
        mContext = context;
        mNightMode = nightMode;
        // Inflated without a parent; whoever shows the sidebar adds getContentView() to its own
        // container.
        mContentView = LayoutInflater.from(context).inflate(R.layout.sidebar_container, null);
        mList = (RecyclerView) mContentView.findViewById(R.id.sidebar_list);
        mList.setLayoutManager(new LinearLayoutManager(context));
        // The first cards are built here, so the view has content before the first onOpen.
        refresh();
        isInitialized = true;
    }

    private void refresh() {
        int skin = SiderBarConfigActivity.getSkinId(mContext);
        // Skins 1 and 4 are the dark ones, and only they turn black in night mode.
        boolean dark = skin == 1 || skin == 4;
        // Skin ids start at 1, so skin 2 takes SKIN_BACKGROUNDS[1], 0xfff5f5f5.
        mContentView.setBackgroundColor(mNightMode && dark ? Color.BLACK : SKIN_BACKGROUNDS[skin - 1]);
        // A new adapter rereads every setting and the device state; the old cards are dropped with
        // it.
        mList.setAdapter(new SidebarAdapter(mContext));
    }

    public View getContentView() {
        return mContentView;
    }

    public void onOpen() {
        refresh();
    }

    /** The next opening starts at the top. */
    public void onClose() {
        mList.scrollToPosition(0);
    }

    public void destroy(Context context) {
        // Detaches the cards from the list.
        mList.setAdapter(null);
        isInitialized = false;
    }
}
