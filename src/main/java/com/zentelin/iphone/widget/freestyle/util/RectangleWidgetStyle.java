package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;

/** The apps spaced evenly around the edge of a square. */
public class RectangleWidgetStyle extends BaseWidgetStyle {

	public RectangleWidgetStyle(Context context) {
		super(context, 101, 4, 12, 4);
	}

	public Point2 getPosition(int index) {
		float t = 4f * index / getCount();
		int side = (int) t;
		int along = 100 + (int) (800 * (t - side));
		switch (side) {
		case 0:
			return new Point2(along, 100);
		case 1:
			return new Point2(900, along);
		case 2:
			return new Point2(1000 - along, 900);
		default:
			return new Point2(100, 1000 - along);
		}
	}
}
