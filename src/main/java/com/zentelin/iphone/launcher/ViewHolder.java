/*
 * Holds a grid cell's BubbleTextView and intent, plus the owning panel, so AllappsAdapter can
 * reuse the cell it built for a position.
 */
package com.zentelin.iphone.launcher;

import android.content.Intent;

final class ViewHolder
{

	BubbleTextView mAppIconTitleIntent;
	Intent mIntent;
	final TNineAppSearch search;

	public ViewHolder(TNineAppSearch appSearchFragment)
	{
		super();
		search = appSearchFragment;
	}
}
