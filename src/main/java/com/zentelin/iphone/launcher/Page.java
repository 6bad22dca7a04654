/*
 * Contract for a page that reports its child count and can remove all its views.
 */
package com.zentelin.iphone.launcher;

interface Page {
	
	int getPageChildCount();
	
	void removeAllViewsOnPage();
	
}
