/*
 * Maps each app onto the perimeter of a square from 100 to 900, running clockwise on screen from
 * the top-left corner.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;

/** The apps spaced evenly around the edge of a square. */
public class RectangleWidgetStyle extends BaseWidgetStyle {

	public RectangleWidgetStyle(Context context) {
		super(context, 101, 4, 12, 4);
	}

	public Point getPosition(int index) {
		float t = 4f * index / getCount();
		int side = (int) t;
		// With count 8 and index 3, t is 1.5, side is 1 and along is 100 + 400 = 500, which gives
		// (900, 500).
		int along = 100 + (int) (800 * (t - side));
		switch (side) {
		case 0:
			return new Point(along, 100);
		case 1:
			return new Point(900, along);
		case 2:
			return new Point(1000 - along, 900);
		default:
			return new Point(100, 1000 - along);
		}
	}
}
