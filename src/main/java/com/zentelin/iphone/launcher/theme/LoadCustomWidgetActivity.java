/*
 * An activity with no behavior beyond the platform Activity defaults.
 */
package com.zentelin.iphone.launcher.theme;

import android.app.Activity;

public class LoadCustomWidgetActivity extends Activity {
}
