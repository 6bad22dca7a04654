/*
 * Callback type with one method, onAlarm, taking no arguments and returning nothing.
 */
package com.zentelin.iphone.launcher;

interface OnAlarmListener {
	void onAlarm();
}
