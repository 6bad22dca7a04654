/*
 * An Activity subclass that adds nothing, so only default Activity behaviour applies.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.app.Activity;

public class HomeReset extends Activity {
}
