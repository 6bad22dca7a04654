/*
 * Base FrameLayout for tab pages, with empty activity-style hooks that subclasses override. A
 * plain view receives no such lifecycle calls from the framework, so its host has to call them.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *************************************************************
 * Tab主页视图
 ************************************************************/
public class TabView extends FrameLayout {

	public TabView(Context context) {
		super(context);
	}
	
	/**
	 * Layout inflation calls this two-argument form, so a subclass used in XML needs it.
	 */
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Default does nothing; the same holds for onStart, onDestroy and onActivityResult below.
	 */
	protected void onCreate(Bundle savedInstanceState){}
	
	protected void onStart(){}
	
	protected void onDestroy(){}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){}

	/**
	 * Tells the view the applied theme's package; the default does nothing with it.
	 */
	public void setApply(String themePackageName){}
	
	/**
	 * Default refresh does nothing; subclasses decide what updating a page means.
	 */
	public void update(){}
}
