package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the free-style shapes share: the apps, how many places the shape has and whether names
 * show. A subclass places item i of the count on its shape, in a 1000 x 1000 box.
 */
abstract class BaseWidgetStyle implements WidgetStyle {
	final Context context;
	private final int styleType;
	private final int minCount;
	private final int maxCount;
	private final int stepCount;
	int widgetId;
	int appCount;
	boolean showAppName;
	/**
	 * Flattened component names as Strings; getApp casts each one.
	 */
	List apps = new ArrayList();
	private int firstVisible;
	private int lastVisible;

	BaseWidgetStyle(Context context, int styleType, int minCount, int maxCount, int stepCount) {
		this.context = context;
		this.styleType = styleType;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.stepCount = stepCount;
		// Runs last because initialize reads minCount.
		initialize();
	}

	public int getStyleType() {
		return styleType;
	}

	public int getMinCount() {
		return minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getStepCount() {
		return stepCount;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int count) {
		appCount = count;
	}

	public int getCount() {
		return appCount;
	}

	public void setShowAppName(boolean show) {
		showAppName = show;
	}

	public void setAppList(List apps) {
		// Null becomes an empty list, so getApp never reads a null list.
		this.apps = apps != null ? apps : new ArrayList();
	}

	public void setItems(List items) {
		setAppList(items);
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	/** Back to the smallest shape with no apps. */
	public void initialize() {
		appCount = minCount;
		apps = new ArrayList();
	}

	/** Keeps the count within the shape's range. */
	public void refresh() {
		// Example with a range of 8 to 16: 20 becomes 16 and 3 becomes 8. lastVisible then points
		// at the last place.
		appCount = Math.max(minCount, Math.min(maxCount, appCount));
		lastVisible = appCount - 1;
	}

	/** The app of place i, or "" when the place is empty. */
	String getApp(int index) {
		// The list may be shorter than the count. The places past its end are empty.
		return index < apps.size() ? (String) apps.get(index) : "";
	}

	public View getViewAt(int index) {
		return null;
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public void setFirstVisible(int index) {
		firstVisible = index;
	}

	public int getLastVisible() {
		return lastVisible;
	}

	public void setLastVisible(int index) {
		lastVisible = index;
	}

	public int getScrollOffset() {
		return 0;
	}

	public void setCheckable(boolean hideCheckBox) {
	}
}
