/*
 * Declares the operations a freestyle widget style offers: a position for each item index, minimum
 * and maximum item counts with a step count between them, first and last visible indexes, a scroll
 * offset, item and app lists, app-name display, a widget id, setup, refresh and a numeric style
 * type.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.view.View;

import java.util.List;

public interface WidgetStyle {
	public abstract Point getPosition(int index);

	public abstract int getMaxCount();

	public abstract void refresh();

	public abstract int getCount();

	public abstract View getViewAt(int index);

	public abstract int getFirstVisible();

	public abstract void setFirstVisible(int index);

	public abstract int getLastVisible();

	public abstract void setLastVisible(int index);

	public abstract int getScrollOffset();

	public abstract void setCheckable(boolean hideCheckBox);

	/**
	 * The list is raw, so the element type is not fixed by this signature.
	 */
	public abstract void setItems(List items);

	public abstract int getMinCount();

	/** The number of steps from the min to the max count. */
	public abstract int getStepCount();

	public abstract int getAppCount();

	public abstract void setAppCount(int count);

	public abstract void setShowAppName(boolean show);

	public abstract void setAppList(List apps);

	public abstract void setWidgetId(int widgetId);

	public abstract void initialize();

	/** 101 for the rectangle, 102 for the heart. */
	public abstract int getStyleType();
}
