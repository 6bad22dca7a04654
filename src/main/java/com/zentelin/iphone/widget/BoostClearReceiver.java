/*
 * Broadcast receiver that refreshes the circle clean widget when the boost-clear update action
 * arrives; TextUtils.equals compares null-safely, so an intent without an action is ignored.
 */
package com.zentelin.iphone.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class BoostClearReceiver extends BroadcastReceiver {
    final ClearViewIconCircle widget;

    BoostClearReceiver(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context ctx, Intent intennt) {
        if (TextUtils.equals(intennt.getAction(), "com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA")) {
            this.widget.refresh();
        }
    }
}
