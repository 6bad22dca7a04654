/*
 * Maps a style number to a new WidgetStyle implementation bound to the given context.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;

public final class WidgetStyleFactory {
	public static WidgetStyle create(Context context, int style) {
		WidgetStyle widgetStyle = null;

		// 1 gives the heart style and 0 the rectangle style; any other value leaves widgetStyle
		// null, so callers must handle a null return.
		switch (style) {
		case 1:
			widgetStyle = new HeartWidgetStyle(context);
			break;
		case 0:
			widgetStyle = new RectangleWidgetStyle(context);
			break;

		}

		return widgetStyle;

	}
}
