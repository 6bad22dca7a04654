/*
 * Drag preview provider for an item waiting to be added, built on DragPreviewProvider from the
 * source view and holding the pending item's info and a ready preview bitmap in final fields.
 */
package com.zentelin.iphone.launcher.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.zentelin.iphone.launcher.PendingAddItemInfo;
import com.zentelin.iphone.launcher.graphics.DragPreviewProvider;

public final class PendingItemPreviewProvider extends DragPreviewProvider {
    private final PendingAddItemInfo mAddInfo;
    private final Bitmap mPreviewBitmap;

    public PendingItemPreviewProvider(final View view, final PendingAddItemInfo addInfo, final Bitmap previewBitmap) {
        super(view);
        this.mAddInfo = addInfo;
        this.mPreviewBitmap = previewBitmap;
    }
}
