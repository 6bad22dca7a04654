/*
 * A plain TextView for the drop target bar's remove slot, built from layout attributes.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The drop target bar's "remove" target. */
public class DeleteDropTarget extends TextView {
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
