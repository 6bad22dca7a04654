/*
 * An Activity subclass with no members, so it runs entirely on Activity defaults.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;

public class ToggleWeightWatcher extends Activity {
};
