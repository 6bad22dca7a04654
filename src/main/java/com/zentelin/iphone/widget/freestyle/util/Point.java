/*
 * Mutable pair of integer x and y coordinates, set in the constructor and changed by direct field
 * access.
 */
package com.zentelin.iphone.widget.freestyle.util;

public final class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
