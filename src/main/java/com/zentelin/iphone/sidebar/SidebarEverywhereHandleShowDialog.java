/*
 * Activity subclass with no members; it keeps every platform default.
 */
package com.zentelin.iphone.sidebar;

import android.app.Activity;

public class SidebarEverywhereHandleShowDialog extends Activity {

}
