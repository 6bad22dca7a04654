package com.zentelin.iphone.launcher;

import android.graphics.PointF;

/** A reference screen size in dp with the value measured for it, one point of an interpolation. */
class DeviceProfileQuery {
    final PointF dimens;
    final float value;

    DeviceProfileQuery(float widthDps, float heightDps, float value) {
        // dimens holds the width as x and the height as y, both in dp.
        this.dimens = new PointF(widthDps, heightDps);
        this.value = value;
    }
}
