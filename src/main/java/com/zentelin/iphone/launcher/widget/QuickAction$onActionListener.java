package com.zentelin.iphone.launcher.widget;

import android.view.View;

/** Told which entry of a QuickAction menu was tapped, with the menu's anchor view and object. */
public interface QuickAction$onActionListener {
    void onActionClick(int actionId, View view, Object object);
}
