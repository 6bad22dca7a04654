/*
 * Stand-in for the repackaged sliding-menu library (outside code, not served): a support
 * FragmentActivity whose content slides above a menu (see SlidingMenu). Views of the menu are
 * found through findViewById like the content's; Back closes an open menu.
 */
package com.zentelin.iphone.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentelin.iphone.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    /**
     * Unlike the library, whose activity throws IllegalStateException after onCreate unless both
     * setContentView and setBehindContentView were called, this stub makes no such check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setContentView(view, params != null ? params : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setContent(view, params);
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu);
        }
    }

    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && mSlidingMenu != null) {
            v = mSlidingMenu.findViewById(id);
        }
        return v;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
