/*
 * Spaces the apps at equal steps of the parameter of the parametric heart curve, scaled by 26 into
 * the 1000 box.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;

/** The apps spaced along the outline of a heart. */
public class HeartWidgetStyle extends BaseWidgetStyle {

	public HeartWidgetStyle(Context context) {
		super(context, 102, 8, 16, 4);
	}

	public Point getPosition(int index) {
		double t = 2 * Math.PI * index / getCount();
		double x = 16 * Math.pow(Math.sin(t), 3);
		double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
		// Index 0 gives t 0, x 0 and y 13 - 5 - 2 - 1 = 5, so the point is (500, 340).
		return new Point((int) (500 + x * 26), (int) (470 - y * 26));
	}
}
