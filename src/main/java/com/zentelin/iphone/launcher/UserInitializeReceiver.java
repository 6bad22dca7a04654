/*
 * A broadcast receiver whose onReceive ignores every intent, so any broadcast sent to it has no
 * effect.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInitializeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
